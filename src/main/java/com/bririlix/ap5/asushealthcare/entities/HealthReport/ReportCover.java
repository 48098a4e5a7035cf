/*
 * Summarizes a report's cover with an abnormal flag, a bind date and report time kept as raw
 * strings, and its own list of CoverExamineItem results. Gson binds each field from its annotated
 * key.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportCover implements Serializable {
    /**
     * The getter follows the isX form for booleans; an absent AbnormalFlag key leaves false.
     */
    @SerializedName("AbnormalFlag")
    private boolean abnormalFlag;

    @SerializedName("BIND_DATE")
    private String bindDate;

    @SerializedName("CoverExamineItems")
    private List<CoverExamineItem> coverExamineItemList;

    /**
     * Dates stay unparsed strings, so their format is whatever the JSON sends.
     */
    @SerializedName("ReportTime")
    private String reportTime;

    public boolean isAbnormalFlag() {
        return abnormalFlag;
    }

    public void setAbnormalFlag(boolean abnormalFlag) {
        this.abnormalFlag = abnormalFlag;
    }

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public List<CoverExamineItem> getCoverExamineItemList() {
        return coverExamineItemList;
    }

    public void setCoverExamineItemList(List<CoverExamineItem> coverExamineItemList) {
        this.coverExamineItemList = coverExamineItemList;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }
}
