/*
 * Collects the latest weight, temperature, activity time, heart rate and blood pressure values,
 * each paired with its own interval string, in one Gson-mapped base class. BabySummaryReturnData
 * extends it, and because Gson walks the class hierarchy, a subclass instance gets these fields
 * and its own from the same JSON object. Unlike the other entities here, this class does not
 * implement Serializable.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * A subclass must not declare a field with the same SerializedName as one here, or Gson throws an
 * IllegalArgumentException about duplicate JSON field names when it builds the adapter for that
 * subclass.
 */
public class CommonStatisticSummary {
    @SerializedName("Weight")
    private double weight;
    /**
     * An int code kept as received; this class does not convert the weight by it.
     */
    @SerializedName("WeightUnit")
    private int weightUnit;
    @SerializedName("WeightInterval")
    private String weightInterval;
    @SerializedName("Temperature")
    private double temperature;
    @SerializedName("TemperatureInterval")
    private String temperatureInterval;

    @SerializedName("ActTotalTime")
    private int actTotalTime;
    @SerializedName("ActInterval")
    private String actInterval;

    /**
     * HeartRate here is an int, so JSON with a fractional heart rate fails to parse instead of
     * being rounded.
     */
    @SerializedName("HeartRate")
    private int heartRate;
    @SerializedName("Systole")
    private int systole;
    @SerializedName("Diastol")
    private int diastol;
    @SerializedName("BloodpressureInterval")
    private String bloodpressureInterval;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getWeightInterval() {
        return weightInterval;
    }

    public void setWeightInterval(String weightInterval) {
        this.weightInterval = weightInterval;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getTemperatureInterval() {
        return temperatureInterval;
    }

    public void setTemperatureInterval(String temperatureInterval) {
        this.temperatureInterval = temperatureInterval;
    }

    public int getActTotalTime() {
        return actTotalTime;
    }

    public void setActTotalTime(int actTotalTime) {
        this.actTotalTime = actTotalTime;
    }

    public String getActInterval() {
        return actInterval;
    }

    public void setActInterval(String actInterval) {
        this.actInterval = actInterval;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSystole() {
        return systole;
    }

    public void setSystole(int systole) {
        this.systole = systole;
    }

    public int getDiastol() {
        return diastol;
    }

    public void setDiastol(int diastol) {
        this.diastol = diastol;
    }

    public String getBloodpressureInterval() {
        return bloodpressureInterval;
    }

    public void setBloodpressureInterval(String bloodpressureInterval) {
        this.bloodpressureInterval = bloodpressureInterval;
    }
}
