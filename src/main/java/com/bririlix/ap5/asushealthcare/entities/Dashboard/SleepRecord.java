/*
 * Describes one sleep session for a customer and a device: start and end times, wake-up and toss
 * counts, light, deep and sober times, the average heart rate, and two nested lists of per-state
 * and per-heart-rate entries. Gson fills every field straight from the JSON keys shown and builds
 * the lists from arrays of SleepStateRecord and SleepHeartRateRecord. The class does no
 * arithmetic, so any total sleep time, or any span between START_TIME and END_TIME, has to be
 * worked out by the caller.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SleepRecord implements Serializable {
    @SerializedName("SLEEP_ID")
    private String sleepId;

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("DEVICE_ID")
    private String deviceId;

    /**
     * Counts and durations are ints that read 0 when their keys are missing, so a 0 does not tell
     * an absent value from a real zero.
     */
    @SerializedName("WAKE_UP_COUNT")
    private int wakeUpCount;

    @SerializedName("TOSS_COUNT")
    private int tossCount;

    @SerializedName("LIGHT_SLEEP_TIME")
    private int lightSleepTime;

    @SerializedName("DEEP_SLEEP_TIME")
    private int deepSleepTime;

    /**
     * Times stay as the raw strings received, and no parsing happens here.
     */
    @SerializedName("START_TIME")
    private String startTime;

    @SerializedName("END_TIME")
    private String endTime;

    @SerializedName("AVG_HR")
    private int avgHeartRate;

    @SerializedName("SOBER_TIME")
    private int soberTime;

    /**
     * Both lists are null rather than empty when their keys are absent, and the getters hand out
     * the stored list itself.
     */
    @SerializedName("SleepStateLists")
    private List<SleepStateRecord> sleepStateRecordList;

    @SerializedName("SleepHeartrateLists")
    private List<SleepHeartRateRecord> sleepHeartRateRecordList;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public List<SleepHeartRateRecord> getSleepHeartRateRecordList() {
        return sleepHeartRateRecordList;
    }

    public void setSleepHeartRateRecordList(List<SleepHeartRateRecord> sleepHeartRateRecordList) {
        this.sleepHeartRateRecordList = sleepHeartRateRecordList;
    }

    public String getSleepId() {
        return sleepId;
    }

    public void setSleepId(String sleepId) {
        this.sleepId = sleepId;
    }

    public List<SleepStateRecord> getSleepStateRecordList() {
        return sleepStateRecordList;
    }

    public void setSleepStateRecordList(List<SleepStateRecord> sleepStateRecordList) {
        this.sleepStateRecordList = sleepStateRecordList;
    }

    public int getSoberTime() {
        return soberTime;
    }

    public void setSoberTime(int soberTime) {
        this.soberTime = soberTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getTossCount() {
        return tossCount;
    }

    public void setTossCount(int tossCount) {
        this.tossCount = tossCount;
    }

    public int getWakeUpCount() {
        return wakeUpCount;
    }

    public void setWakeUpCount(int wakeUpCount) {
        this.wakeUpCount = wakeUpCount;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    /**
     * Stores the value Gson reads under AVG_HR, the same key that HeartRateRecord uses for its
     * average.
     */
    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }
}
