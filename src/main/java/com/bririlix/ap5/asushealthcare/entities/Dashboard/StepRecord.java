/*
 * Binds one step entry from JSON: the "INTERVAL" string as received and "TOTAL_STEP" as an int
 * that reads 0 when the key is missing.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepRecord implements Serializable {
    @SerializedName("INTERVAL")
    private String interval;

    @SerializedName("TOTAL_STEP")
    private int totalStep;

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }
}
