/*
 * Carries the totals of a sleep query, with each private field bound by Gson to the upper-case
 * JSON key in its annotation, so a field can be renamed freely while the key string must match the
 * JSON exactly.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SleepSummary implements Serializable {
    /**
     * All five values are primitive ints, so a key missing from the JSON leaves 0, which cannot be
     * told apart from a real zero, and a fractional number cannot be read into them.
     */
    @SerializedName("AVG_HR")
    private int avgHr;

    @SerializedName("TOTAL_DEEP_SLEEP_TIME")
    private int totalDeepSleepTime;

    @SerializedName("TOTAL_LIGHT_SLEEP_TIME")
    private int totalLightSleepTime;

    @SerializedName("TOTAL_SLEEP_TIME")
    private int totalSleepTime;

    @SerializedName("TOTAL_TOSS_COUNT")
    private int totalTossCount;

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public int getTotalDeepSleepTime() {
        return totalDeepSleepTime;
    }

    public void setTotalDeepSleepTime(int totalDeepSleepTime) {
        this.totalDeepSleepTime = totalDeepSleepTime;
    }

    public int getTotalLightSleepTime() {
        return totalLightSleepTime;
    }

    public void setTotalLightSleepTime(int totalLightSleepTime) {
        this.totalLightSleepTime = totalLightSleepTime;
    }

    public int getTotalSleepTime() {
        return totalSleepTime;
    }

    public void setTotalSleepTime(int totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public int getTotalTossCount() {
        return totalTossCount;
    }

    public void setTotalTossCount(int totalTossCount) {
        this.totalTossCount = totalTossCount;
    }
}
