/*
 * One row of a health report list: an item name, the years shown as columns, and one ReportDetail
 * per year, where a year without data may hold null.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import java.util.List;

public class ReportListChild {
    private String itemName;
    private String[] years;
    private List<ReportDetail> reportDetailList;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String[] getYears() {
        return years;
    }

    public void setYears(String[] years) {
        this.years = years;
    }

    public List<ReportDetail> getReportDetailList() {
        return reportDetailList;
    }

    public void setReportDetailList(List<ReportDetail> reportDetailList) {
        this.reportDetailList = reportDetailList;
    }

    // The examine type (TYPE_NO) of this row's item, from whichever year has it; 0 for a row without items
    public int getTypeNo() {
        // reportDetailList must be set before this is called, since the loop walks it directly;
        // the first non-null detail wins, and an empty or all-null list gives 0.
        for (ReportDetail reportDetail : reportDetailList) {
            if (reportDetail != null) {
                // getExamineItem must return non-null for a non-null detail, because its result is
                // used at once.
                return reportDetail.getExamineItem().getTypeNo();
            }
        }
        return 0;
    }
}
