/*
 * Carries one summary that Gson reads from a JSON object: a start time as a Long, a total length
 * in seconds, the ODI and T90 values as doubles, and maximum, minimum and average values for SPO2
 * and PR. Every field is a boxed type, so a key missing from the JSON stays null instead of
 * becoming zero, and the getters hand those nulls straight back.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SleepRecord {

    @SerializedName("startMeasurementTime")
    @Expose
    private Long startMeasurementTime;
    @SerializedName("measurementTotalSeconds")
    @Expose
    private Integer measurementTotalSeconds;
    @SerializedName("ODI")
    @Expose
    private Double ODI;
    @SerializedName("T90")
    @Expose
    private Double T90;
    @SerializedName("maxSPO2")
    @Expose
    private Integer maxSPO2;
    @SerializedName("minSPO2")
    @Expose
    private Integer minSPO2;
    @SerializedName("avgSPO2")
    @Expose
    private Integer avgSPO2;
    @SerializedName("maxPR")
    @Expose
    private Integer maxPR;
    @SerializedName("minPR")
    @Expose
    private Integer minPR;
    @SerializedName("avgPR")
    @Expose
    private Integer avgPR;

    /**
     * Returns a Long that may be null, and unboxing it into a long at the call site throws
     * NullPointerException.
     */
    public Long getStartMeasurementTime() {
        return startMeasurementTime;
    }

    public void setStartMeasurementTime(Long startMeasurementTime) {
        this.startMeasurementTime = startMeasurementTime;
    }

    public Integer getMeasurementTotalSeconds() {
        return measurementTotalSeconds;
    }

    public void setMeasurementTotalSeconds(Integer measurementTotalSeconds) {
        this.measurementTotalSeconds = measurementTotalSeconds;
    }

    public Double getODI() {
        return ODI;
    }

    public void setODI(Double ODI) {
        this.ODI = ODI;
    }

    public Double getT90() {
        return T90;
    }

    public void setT90(Double T90) {
        this.T90 = T90;
    }

    public Integer getMaxSPO2() {
        return maxSPO2;
    }

    public void setMaxSPO2(Integer maxSPO2) {
        this.maxSPO2 = maxSPO2;
    }

    public Integer getMinSPO2() {
        return minSPO2;
    }

    public void setMinSPO2(Integer minSPO2) {
        this.minSPO2 = minSPO2;
    }

    public Integer getAvgSPO2() {
        return avgSPO2;
    }

    public void setAvgSPO2(Integer avgSPO2) {
        this.avgSPO2 = avgSPO2;
    }

    public Integer getMaxPR() {
        return maxPR;
    }

    public void setMaxPR(Integer maxPR) {
        this.maxPR = maxPR;
    }

    public Integer getMinPR() {
        return minPR;
    }

    public void setMinPR(Integer minPR) {
        this.minPR = minPR;
    }

    public Integer getAvgPR() {
        return avgPR;
    }

    public void setAvgPR(Integer avgPR) {
        this.avgPR = avgPR;
    }

}
