/*
 * One heart-rate value from the "HeartRate" JSON key, read by Gson; a missing key leaves it at 0.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SleepHeartRateRecord implements Serializable {
    @SerializedName("HeartRate")
    private int heartRate;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
