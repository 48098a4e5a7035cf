/*
 * Adapts a report header and its child rows to the expandable RecyclerView library's Parent
 * interface, which reads children through getChildList. An item number and a mutable expand flag
 * ride along for the caller.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class ReportListParent implements Parent<ReportListChild> {
    private ReportHead reportHead;

    private List<ReportListChild> reportListChilds;

    private int itemNo;

    private boolean isExpand = false;

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public ReportHead getReportHead() {
        return reportHead;
    }

    public void setReportHead(ReportHead reportHead) {
        this.reportHead = reportHead;
    }

    public List<ReportListChild> getReportListChilds() {
        return reportListChilds;
    }

    public void setReportListChilds(List<ReportListChild> reportListChilds) {
        this.reportListChilds = reportListChilds;
    }

    /**
     * Returns the same list reference as getReportListChilds, so it is null until
     * setReportListChilds is called.
     */
    @Override
    public List<ReportListChild> getChildList() {
        return reportListChilds;
    }

    /**
     * Always false, so every parent starts collapsed regardless of isExpand, which this class
     * never consults.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
