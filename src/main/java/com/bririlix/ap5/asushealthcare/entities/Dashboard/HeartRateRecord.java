/*
 * Pairs an average heart rate with its interval string from the AVG_HR and INTERVAL keys. As a
 * primitive int, the rate reads 0 when the key is absent, so it cannot be told apart from a real
 * 0.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeartRateRecord implements Serializable {
    @SerializedName("AVG_HR")
    private int avgHr;

    @SerializedName("INTERVAL")
    private String interval;

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
