/*
 * Wraps the report view model under the ExamineReportViewModel key, so JSON whose top-level object
 * holds that key binds here and its inner object binds to ExamineReportViewModel.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthReportData implements Serializable {
    @SerializedName("ExamineReportViewModel")
    private ExamineReportViewModel examineReportViewModel;

    public ExamineReportViewModel getExamineReportViewModel() {
        return examineReportViewModel;
    }

    public void setExamineReportViewModel(ExamineReportViewModel examineReportViewModel) {
        this.examineReportViewModel = examineReportViewModel;
    }
}
