/*
 * Receives a dashboard summary from JSON through Gson: scalar totals and targets, heart-rate
 * bounds, and paired current and previous lists of step, calorie and heart-rate records. Each
 * field binds by the key in its annotation, and the getters and setters only store and return, so
 * percentages, minimum and maximum are taken as sent and never recomputed. Lists stay null when
 * their key is absent.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SummaryReturnData implements Serializable {
    @SerializedName("ActivitySummary")
    private String activitySummary;
    @SerializedName("ActualCal")
    private int actualCal;
    @SerializedName("ActualStep")
    private int actualStep;
    @SerializedName("AvgHR")
    private int avgHr;
    @SerializedName("CaloriesSummarys")
    private List<CaloriesRecord> caloriesSummarys;
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("HRSummarys")
    private List<HeartRateRecord> hrSummarys;
    /**
     * INTERVAL is kept as the raw string; nothing here parses it.
     */
    @SerializedName("INTERVAL")
    private String interval;
    /**
     * MaxHR, MinHR and AvgHR are separate ints with no check tying them together, and a response
     * missing any of them leaves 0.
     */
    @SerializedName("MaxHR")
    private int maxHr;
    @SerializedName("MinHR")
    private int minHr;
    /**
     * PrevCaloriesSummarys holds the same element type as CaloriesSummarys, and the same holds for
     * the heart-rate and step lists, so code that handles a current list also accepts its previous
     * counterpart.
     */
    @SerializedName("PrevCaloriesSummarys")
    private List<CaloriesRecord> prevCaloriesSummarys;
    @SerializedName("PrevHRSummarys")
    private List<HeartRateRecord> prevHRSummarys;
    @SerializedName("PrevStepSummarys")
    private List<StepRecord> prevStepSummarys;
    /**
     * Typed String here, so the value under "SleepSummary" must be a JSON string; the object form
     * that SleepReturnData reads under the same key would fail to bind to this field.
     */
    @SerializedName("SleepSummary")
    private String sleepSummary;
    @SerializedName("StepSummarys")
    private List<StepRecord> stepSummarys;
    @SerializedName("TargetCal")
    private int targetCal;
    @SerializedName("TargetStep")
    private int targetStep;
    /**
     * CalPercent and StepPercent are read as sent; setting ActualCal or TargetCal does not change
     * them, so a caller that edits one must update the other itself.
     */
    @SerializedName("CalPercent")
    private int calPercent;
    @SerializedName("StepPercent")
    private int stepPercent;

    public String getActivitySummary() {
        return activitySummary;
    }

    public void setActivitySummary(String activitySummary) {
        this.activitySummary = activitySummary;
    }

    public int getActualCal() {
        return actualCal;
    }

    public void setActualCal(int actualCal) {
        this.actualCal = actualCal;
    }

    public int getActualStep() {
        return actualStep;
    }

    public void setActualStep(int actualStep) {
        this.actualStep = actualStep;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this object.
     */
    public List<CaloriesRecord> getCaloriesSummarys() {
        return caloriesSummarys;
    }

    public void setCaloriesSummarys(List<CaloriesRecord> caloriesSummarys) {
        this.caloriesSummarys = caloriesSummarys;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    /**
     * Getter spelling here differs from getPrevHRSummarys below; only the field annotations decide
     * which JSON keys fill them.
     */
    public List<HeartRateRecord> getHrSummarys() {
        return hrSummarys;
    }

    public void setHrSummarys(List<HeartRateRecord> hrSummarys) {
        this.hrSummarys = hrSummarys;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public int getMinHr() {
        return minHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    public List<CaloriesRecord> getPrevCaloriesSummarys() {
        return prevCaloriesSummarys;
    }

    public void setPrevCaloriesSummarys(List<CaloriesRecord> prevCaloriesSummarys) {
        this.prevCaloriesSummarys = prevCaloriesSummarys;
    }

    public List<HeartRateRecord> getPrevHRSummarys() {
        return prevHRSummarys;
    }

    public void setPrevHRSummarys(List<HeartRateRecord> prevHRSummarys) {
        this.prevHRSummarys = prevHRSummarys;
    }

    public List<StepRecord> getPrevStepSummarys() {
        return prevStepSummarys;
    }

    public void setPrevStepSummarys(List<StepRecord> prevStepSummarys) {
        this.prevStepSummarys = prevStepSummarys;
    }

    public String getSleepSummary() {
        return sleepSummary;
    }

    public void setSleepSummary(String sleepSummary) {
        this.sleepSummary = sleepSummary;
    }

    public List<StepRecord> getStepSummarys() {
        return stepSummarys;
    }

    public void setStepSummarys(List<StepRecord> stepSummarys) {
        this.stepSummarys = stepSummarys;
    }

    public int getTargetCal() {
        return targetCal;
    }

    public void setTargetCal(int targetCal) {
        this.targetCal = targetCal;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getCalPercent() {
        return calPercent;
    }

    public void setCalPercent(int calPercent) {
        this.calPercent = calPercent;
    }

    public int getStepPercent() {
        return stepPercent;
    }

    public void setStepPercent(int stepPercent) {
        this.stepPercent = stepPercent;
    }
}
