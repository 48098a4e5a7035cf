/*
 * Pairs an average heart rate with its interval. The boxed Integer stays null when AVG_HR is
 * missing or null, where the int in HeartRateRecord would read 0.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HRSummary implements Serializable {

    /**
     * Expose takes effect only on a Gson instance built to exclude fields that lack it.
     */
    @SerializedName("AVG_HR")
    @Expose
    private Integer AVGHR;
    @SerializedName("INTERVAL")
    @Expose
    private String interval;

    public Integer getAVGHR() {
        return AVGHR;
    }

    public void setAVGHR(Integer AVGHR) {
        this.AVGHR = AVGHR;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

}
