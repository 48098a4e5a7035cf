/*
 * Holds the combined dashboard view as Gson reads it: blood pressure, heart rate, temperature,
 * weight and activity readings with their interval strings, PAI figures, and the nested heart-rate
 * summary and PAI period lists. It repeats every key of StatisticSummary and adds the TD8255
 * values, CusID, averages and PAI totals, but types AvgHR as int rather than double. Getters
 * return the stored values and setters only assign, so nothing here derives one value from
 * another.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SummaryViewModel implements Serializable {
    /**
     * Diastol and Systole are separate ints; no check here keeps one above the other, and an
     * absent key leaves 0.
     */
    @SerializedName("Diastol")
    private int diastol;
    @SerializedName("ActInterval")
    private String actInterval;
    @SerializedName("HeartRate")
    private int heartRate;
    @SerializedName("Temperature")
    private double temperature;
    @SerializedName("ActTotalTime")
    private int actTotalTime;
    /**
     * AvgHR is an int here, so a JSON value with a fraction such as 72.5 cannot be read into it,
     * while StatisticSummary accepts the same key as a double.
     */
    @SerializedName("AvgHR")
    private int avgHr;
    @SerializedName("SleepTotalTime")
    private int sleepTotalTime;
    @SerializedName("Systole")
    private int systole;
    @SerializedName("TargetCal")
    private int targetCal;
    @SerializedName("TargetStep")
    private int targetStep;
    @SerializedName("TotalCal")
    private int totalCal;
    @SerializedName("TotalStep")
    private int totalStep;
    @SerializedName("Weight")
    private double weight;
    /**
     * WeightUnit is an int code stored as sent; getWeight returns the number without converting
     * between units.
     */
    @SerializedName("WeightUnit")
    private int weightUnit;
    @SerializedName("Interval")
    private String interval;
    @SerializedName("WeightInterval")
    private String weightInterval;
    @SerializedName("TemperatureInterval")
    private String temperatureInterval;
    @SerializedName("BloodpressureInterval")
    private String bloodpressureInterval;
    /**
     * The field names spell out the TD8255 keys, but only the annotation strings decide binding,
     * so a rename leaves the JSON mapping unchanged.
     */
    @SerializedName("TD8255HR")
    private double td8255HeartRate;
    @SerializedName("TD8255BO")
    private double td8255BloodOxygen;
    @SerializedName("TD8255Interval")
    private String td8255Interval;
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("AvgTEMP")
    private double avgTemp;
    /**
     * Average values are doubles, so fractional readings from the JSON are kept.
     */
    @SerializedName("AvgBR")
    private double avgBr;
    /**
     * DailyPai and WeekPai are floats, narrower than the doubles used for the averages above;
     * TodayPai and AccumulatePai below are separate Integer fields under different keys and are
     * not derived from these.
     */
    @SerializedName("DailyPai")
    private float dailyPai;
    @SerializedName("WeekPai")
    private float weekPai;
    /**
     * TotalPai arrives as a JSON array of strings; a missing key leaves the array null, and a
     * numeric element is read as its text by Gson.
     */
    @SerializedName("TotalPai")
    private String[] totalPai;
    /**
     * Initialized to null, the same as the default, so an absent "HRSummarys" key gives null from
     * the getter, not an empty list.
     */
    @Expose
    @SerializedName("HRSummarys")
    private List<HRSummary> hRSummarys = null;
    @Expose
    @SerializedName("PaiPeriods")
    private List<PaiPeriod> paiPeriods = null;
    @Expose
    @SerializedName("TodayPai")
    private Integer todayPai;
    @Expose
    @SerializedName("AccumulatePai")
    private Integer accumulatePai;

    public int getDiastol() {
        return diastol;
    }

    public void setDiastol(int diastol) {
        this.diastol = diastol;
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

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public int getActTotalTime() {
        return actTotalTime;
    }

    public void setActTotalTime(int actTotalTime) {
        this.actTotalTime = actTotalTime;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public void setSleepTotalTime(int sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public int getSystole() {
        return systole;
    }

    public void setSystole(int systole) {
        this.systole = systole;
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

    public int getTotalCal() {
        return totalCal;
    }

    public void setTotalCal(int totalCal) {
        this.totalCal = totalCal;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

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

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getWeightInterval() {
        return weightInterval;
    }

    public void setWeightInterval(String weightInterval) {
        this.weightInterval = weightInterval;
    }

    public String getTemperatureInterval() {
        return temperatureInterval;
    }

    public void setTemperatureInterval(String temperatureInterval) {
        this.temperatureInterval = temperatureInterval;
    }

    public String getBloodpressureInterval() {
        return bloodpressureInterval;
    }

    public void setBloodpressureInterval(String bloodpressureInterval) {
        this.bloodpressureInterval = bloodpressureInterval;
    }

    public double getTd8255HeartRate() {
        return td8255HeartRate;
    }

    public void setTd8255HeartRate(double td8255HeartRate) {
        this.td8255HeartRate = td8255HeartRate;
    }

    public double getTd8255BloodOxygen() {
        return td8255BloodOxygen;
    }

    public void setTd8255BloodOxygen(double td8255BloodOxygen) {
        this.td8255BloodOxygen = td8255BloodOxygen;
    }

    public String getTd8255Interval() {
        return td8255Interval;
    }

    public void setTd8255Interval(String td8255Interval) {
        this.td8255Interval = td8255Interval;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public double getAvgBr() {
        return avgBr;
    }

    public void setAvgBr(double avgBr) {
        this.avgBr = avgBr;
    }

    public float getDailyPai() {
        return dailyPai;
    }

    public void setDailyPai(float dailyPai) {
        this.dailyPai = dailyPai;
    }

    public float getWeekPai() {
        return weekPai;
    }

    public void setWeekPai(float weekPai) {
        this.weekPai = weekPai;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object; setTotalPai
     * likewise keeps the caller's array, not a copy.
     */
    public String[] getTotalPai() {
        return totalPai;
    }

    public void setTotalPai(String[] totalPai) {
        this.totalPai = totalPai;
    }

    public List<PaiPeriod> getPaiPeriods() {
        return paiPeriods;
    }

    public void setPaiPeriods(List<PaiPeriod> paiPeriods) {
        this.paiPeriods = paiPeriods;
    }

    /**
     * May return null when "TodayPai" was absent, so unboxing to int needs a null check first.
     */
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

    /**
     * Named getHRSummarys for the field hRSummarys; Gson ignores this method and binds through the
     * field.
     */
    public List<HRSummary> getHRSummarys() {
        return hRSummarys;
    }

    public void setHRSummarys(List<HRSummary> hRSummarys) {
        this.hRSummarys = hRSummarys;
    }
}
