/*
 * Pairs one average temperature with its interval string, mapped by Gson from the AVG_TEMP and
 * INTERVAL keys; a missing AVG_TEMP leaves the value at 0.0.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BabyTempRecord implements Serializable {
    @SerializedName("AVG_TEMP")
    private double avgTemp;

    @SerializedName("INTERVAL")
    private String interval;

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
