/*
 * Holds a calories total for one interval, read by Gson from TOTAL_CALORIES and INTERVAL. The
 * total is an int, so it stays 0 when the key is missing and a fractional value is rejected.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CaloriesRecord implements Serializable {
    @SerializedName("INTERVAL")
    private String interval;

    @SerializedName("TOTAL_CALORIES")
    private int totalCalories;

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }
}
