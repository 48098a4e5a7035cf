/*
 * Holds a single blood-pressure reading as whole numbers under PascalCase JSON keys: systolic and
 * diastolic values, heart rate, and an int source code.
 */
package com.bririlix.ap5.asushealthcare.entities.SelfMeasure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BloodPressure implements Serializable{
    @SerializedName("DiastolicValue")
    private int diastolicValue;
    @SerializedName("SystolicValue")
    private int systolicValue;
    @SerializedName("HeartRate")
    private int heartRate;
    @SerializedName("SourceType")
    private int sourceType;

    /**
     * This no-argument form leaves all four values at 0, and Gson can build the object through it
     * before filling fields from JSON.
     */
    public BloodPressure() {
    }

    /**
     * Takes systolic before diastolic, the reverse of the field order, so new BloodPressure(120,
     * 80, 70, 1) stores systolic 120 and diastolic 80. No range check is made on any value.
     */
    public BloodPressure(int systolicValue, int diastolicValue, int heartRate, int sourceType) {
        this.heartRate = heartRate;
        this.systolicValue = systolicValue;
        this.diastolicValue = diastolicValue;
        this.sourceType = sourceType;
    }

    public int getDiastolicValue() {
        return diastolicValue;
    }

    public void setDiastolicValue(int diastolicValue) {
        this.diastolicValue = diastolicValue;
    }

    public int getSystolicValue() {
        return systolicValue;
    }

    public void setSystolicValue(int systolicValue) {
        this.systolicValue = systolicValue;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
