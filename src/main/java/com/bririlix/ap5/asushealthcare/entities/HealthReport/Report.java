/*
 * Holds one year's report: a header, the list of per-item detail results, and the year as an int.
 * Gson binds each field by its annotated key.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Report implements Serializable {
    @SerializedName("ReportDetails")
    private List<ReportDetail> reportDetailList;

    @SerializedName("ReportHead")
    private ReportHead reportHead;

    /**
     * A missing ReportYear leaves 0, while a missing ReportDetails or ReportHead leaves null.
     */
    @SerializedName("ReportYear")
    private int reportYear;

    public List<ReportDetail> getReportDetailList() {
        return reportDetailList;
    }

    public void setReportDetailList(List<ReportDetail> reportDetailList) {
        this.reportDetailList = reportDetailList;
    }

    public ReportHead getReportHead() {
        return reportHead;
    }

    public void setReportHead(ReportHead reportHead) {
        this.reportHead = reportHead;
    }

    public int getReportYear() {
        return reportYear;
    }

    public void setReportYear(int reportYear) {
        this.reportYear = reportYear;
    }
}
