/*
 * Holds one dashboard item: heart-rate summaries, PAI periods and PAI totals mapped from JSON. It
 * also holds display fields such as category, period text, current and goal values, unit and
 * bpInfoValue, which carry no SerializedName and are filled through setters.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.bririlix.ap5.asushealthcare.entities.Dashboard.HRSummary;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.PaiPeriod;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonalDashboardItem implements Serializable {
    private int catagory;
    /**
     * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation. In that
     * case only the four Expose fields take part, and the AvgHR and TotalPai keys are skipped.
     */
    @Expose
    @SerializedName("HRSummarys")
    private List<HRSummary> hRSummarys = null;
    @Expose
    @SerializedName("PaiPeriods")
    private List<PaiPeriod> paiPeriods = null;

    /**
     * These are boxed Integers, so they are null rather than 0 when the JSON lacks the key;
     * callers unboxing them must check for null first.
     */
    @Expose
    @SerializedName("TodayPai")
    private Integer todayPai;


    @Expose
    @SerializedName("AccumulatePai")
    private Integer accumulatePai;


    /**
     * Without SerializedName, Gson matches these only by their own field names.
     */
    private String timePeriod;
    private String className;
    private double currentValue;
    private double goalValue;
    private String unit;
    private String bpInfoValue;

    /**
     * This is a plain int, so a missing "AvgHR" key reads as 0, unlike the boxed PAI totals.
     */
    @SerializedName("AvgHR")
    private int avgHr;

    @SerializedName("TotalPai")
    private String[] totalPai;

    private float weekPai;

    public String getBpInfoValue() {
        return bpInfoValue;
    }

    public void setBpInfoValue(String bpInfoValue) {
        this.bpInfoValue = bpInfoValue;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public double getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(double goalValue) {
        this.goalValue = goalValue;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCatagory() {
        return catagory;
    }

    public void setCatagory(int catagory) {
        this.catagory = catagory;
    }

    public List<PaiPeriod> getPaiPeriods() {
        return paiPeriods;
    }

    public void setPaiPeriods(List<PaiPeriod> paiPeriods) {
        this.paiPeriods = paiPeriods;
    }

    public Integer getTodayPai() {
        return todayPai;
    }

    public void setTodayPai(Integer todayPai) {
        this.todayPai = todayPai;
    }

    public Integer getAccumulatePai() {
        return accumulatePai;
    }

    public void setAccumulatePai(Integer accumulatePai) {
        this.accumulatePai = accumulatePai;
    }

    public List<HRSummary> getHRSummarys() {
        return hRSummarys;
    }

    public void setHRSummarys(List<HRSummary> hRSummarys) {
        this.hRSummarys = hRSummarys;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }
}
