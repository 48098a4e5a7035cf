/*
 * Gson-mapped summary of a customer's daily step target. It holds the target, the numbers of days
 * reached and recorded, a weekly average of reached days, a start date and a result value, all
 * read and written through plain accessors.
 */
package com.bririlix.ap5.asushealthcare.entities.Rank;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepReachTargetInfo implements Serializable {

    @SerializedName("CusID")
    private String cusId;

    /**
     * Both day counts are plain ints that default to 0, and nothing here enforces that reachDays
     * stays at or below recordDays.
     */
    @SerializedName("ReachDays")
    private int reachDays;

    @SerializedName("RecordDays")
    private int recordDays;

    @SerializedName("ResultValue")
    private String resultValue;

    /**
     * Kept as an unparsed String, so its date format is whatever the JSON supplies.
     */
    @SerializedName("StaticStartDate")
    private String staticStartDate;

    @SerializedName("TargetSteps")
    private int targetSteps;

    /**
     * Unlike the other numbers, this one is a boxed Double, so it is null when the key is missing.
     * Assigning the result of getWeekAvgReachDays() to a primitive double then throws a
     * NullPointerException.
     */
    @SerializedName("WeekAvgReachDays")
    private Double weekAvgReachDays;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public int getReachDays() {
        return reachDays;
    }

    public void setReachDays(int reachDays) {
        this.reachDays = reachDays;
    }

    public int getRecordDays() {
        return recordDays;
    }

    public void setRecordDays(int recordDays) {
        this.recordDays = recordDays;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getStaticStartDate() {
        return staticStartDate;
    }

    public void setStaticStartDate(String staticStartDate) {
        this.staticStartDate = staticStartDate;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public Double getWeekAvgReachDays() {
        return weekAvgReachDays;
    }

    public void setWeekAvgReachDays(Double weekAvgReachDays) {
        this.weekAvgReachDays = weekAvgReachDays;
    }
}
