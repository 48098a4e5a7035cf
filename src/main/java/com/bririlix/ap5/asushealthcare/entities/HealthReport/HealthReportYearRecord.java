/*
 * Groups one Report with the examine type list and a string of report years. It has no
 * SerializedName keys, so Gson, if used, would match raw field names.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import java.io.Serializable;
import java.util.List;

public class HealthReportYearRecord implements Serializable {

    /**
     * Upper-case field name; the setter needs no "this" because its lower-case parameter is a
     * different identifier.
     */
    private String ReportAllYears;

    private Report report;

    private List<ExamineType> examineTypeList;

    public List<ExamineType> getExamineTypeList() {
        return examineTypeList;
    }

    public void setExamineTypeList(List<ExamineType> examineTypeList) {
        this.examineTypeList = examineTypeList;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public String getReportAllYears() {
        return ReportAllYears;
    }

    public void setReportAllYears(String reportAllYears) {
        ReportAllYears = reportAllYears;
    }
}
