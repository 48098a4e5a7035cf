/*
 * Gathers one health-report response: a union list of examine items, a cover summary, the per-year
 * reports, a string of all report years and the examine types. Gson binds each field by its
 * annotated key, and the accessors pass references straight through. Any list or nested object
 * missing from the JSON stays null.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExamineReportViewModel implements Serializable {
    @SerializedName("ExamineItemsUnion")
    private List<ExamineItemUnion> examineItemUnionList;

    @SerializedName("ReportCover")
    private ReportCover reportCover;

    @SerializedName("Reports")
    private List<Report> reportList;

    /**
     * All report years come as one string, not a list, so any split into separate years happens
     * outside this class.
     */
    @SerializedName("ReportYearsAll")
    private String reportYearsAll;

    @SerializedName("ExamineTypes")
    private List<ExamineType> examineTypeList;

    public List<ExamineItemUnion> getExamineItemUnionList() {
        return examineItemUnionList;
    }

    public void setExamineItemUnionList(List<ExamineItemUnion> examineItemUnionList) {
        this.examineItemUnionList = examineItemUnionList;
    }

    public ReportCover getReportCover() {
        return reportCover;
    }

    public void setReportCover(ReportCover reportCover) {
        this.reportCover = reportCover;
    }

    public List<Report> getReportList() {
        return reportList;
    }

    public void setReportList(List<Report> reportList) {
        this.reportList = reportList;
    }

    public String getReportYearsAll() {
        return reportYearsAll;
    }

    public void setReportYearsAll(String reportYearsAll) {
        this.reportYearsAll = reportYearsAll;
    }

    public List<ExamineType> getExamineTypeList() {
        return examineTypeList;
    }

    public void setExamineTypeList(List<ExamineType> examineTypeList) {
        this.examineTypeList = examineTypeList;
    }
}
