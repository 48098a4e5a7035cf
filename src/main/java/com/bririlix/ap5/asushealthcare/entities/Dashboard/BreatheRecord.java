/*
 * Pairs an average breathing rate with its interval string. The rate is an int here, unlike the
 * double AvgBR in BabySummaryReturnData, so a fractional value fails to parse.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BreatheRecord implements Serializable {
    @SerializedName("AVG_BR")
    private int avgBr;

    @SerializedName("INTERVAL")
    private String interval;

    public int getAvgBr() {
        return avgBr;
    }

    public void setAvgBr(int avgBr) {
        this.avgBr = avgBr;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
