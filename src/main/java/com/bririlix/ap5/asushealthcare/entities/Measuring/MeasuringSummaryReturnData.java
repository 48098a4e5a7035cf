/*
 * Holds a summary response: customer, interval and device ids, three min/max/avg groups each with
 * a list of MeasuringSummaryGetData rows, plus a nested Sleep object and a History of lists. It
 * follows the same key layout as the hourly summary class, with Min, Max, Avg and
 * MeasuringSummaries for the tm10 group and BO_ and HR_ prefixes for the td8255 groups. The
 * aggregates are stored as sent and never recomputed from the rows.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.bririlix.ap5.asushealthcare.entities.Dashboard.CommonStatisticSummary;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeasuringSummaryReturnData extends CommonStatisticSummary {
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("INTERVAL")
    private String interval;
    @SerializedName("DEVICE_ID")
    private String deviceId;
    @SerializedName("Min")
    private double tm10Min;
    @SerializedName("Max")
    private double tm10Max;
    @SerializedName("Avg")
    private double tm10Avg;
    /**
     * Each list stays null when its key is absent and is otherwise built by Gson as a fresh
     * ArrayList of rows.
     */
    @SerializedName("MeasuringSummaries")
    private List<MeasuringSummaryGetData> tm10MeasuringSummaries;

    @SerializedName("BO_MAX")
    private double td8255BOMax;
    @SerializedName("BO_MIN")
    private double td8255BOMin;
    @SerializedName("BO_AVG")
    private double td8255BOAvg;
    @SerializedName("BO_MeasuringSummaries")
    private List<MeasuringSummaryGetData> td8255BOMeasuringSummaries;

    @SerializedName("HR_MAX")
    private double td8255HRMax;
    @SerializedName("HR_MIN")
    private double td8255HRMin;
    @SerializedName("HR_AVG")
    private double td8255HRAvg;


    @SerializedName("HR_MeasuringSummaries")
    private List<MeasuringSummaryGetData> td8255HRMeasuringSummaries;

    @Expose
    @SerializedName("sleep")
    private Sleep sleep;
    @Expose
    @SerializedName("history")
    private History history;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public double getTm10Max() {
        return tm10Max;
    }

    /**
     * The float parameter widens to double on storage, as in setTm10Min, so 0.1f is kept as
     * 0.10000000149011612; setTm10Avg and the td8255 setters take double and store it unchanged.
     */
    public void setTm10Max(float tm10Max) {
        this.tm10Max = tm10Max;
    }

    public double getTm10Min() {
        return tm10Min;
    }

    public void setTm10Min(float tm10Min) {
        this.tm10Min = tm10Min;
    }

    public double getTm10Avg() {
        return tm10Avg;
    }

    public void setTm10Avg(double tm10Avg) {
        this.tm10Avg = tm10Avg;
    }

    public List<MeasuringSummaryGetData> getTm10MeasuringSummaries() {
        return tm10MeasuringSummaries;
    }

    public void setTm10MeasuringSummaries(List<MeasuringSummaryGetData> tm10MeasuringSummaries) {
        this.tm10MeasuringSummaries = tm10MeasuringSummaries;
    }

    public double getTd8255BOMax() {
        return td8255BOMax;
    }

    public void setTd8255BOMax(double td8255BOMax) {
        this.td8255BOMax = td8255BOMax;
    }

    public double getTd8255BOMin() {
        return td8255BOMin;
    }

    public void setTd8255BOMin(double td8255BOMin) {
        this.td8255BOMin = td8255BOMin;
    }

    public double getTd8255BOAvg() {
        return td8255BOAvg;
    }

    public void setTd8255BOAvg(double td8255BOAvg) {
        this.td8255BOAvg = td8255BOAvg;
    }

    public List<MeasuringSummaryGetData> getTd8255BOMeasuringSummaries() {
        return td8255BOMeasuringSummaries;
    }

    public void setTd8255BOMeasuringSummaries(List<MeasuringSummaryGetData> td8255BOMeasuringSummaries) {
        this.td8255BOMeasuringSummaries = td8255BOMeasuringSummaries;
    }

    public double getTd8255HRMax() {
        return td8255HRMax;
    }

    public void setTd8255HRMax(double td8255HRMax) {
        this.td8255HRMax = td8255HRMax;
    }

    public double getTd8255HRMin() {
        return td8255HRMin;
    }

    public void setTd8255HRMin(double td8255HRMin) {
        this.td8255HRMin = td8255HRMin;
    }

    public double getTd8255HRAvg() {
        return td8255HRAvg;
    }

    public void setTd8255HRAvg(double td8255HRAvg) {
        this.td8255HRAvg = td8255HRAvg;
    }

    public List<MeasuringSummaryGetData> getTd8255HRMeasuringSummaries() {
        return td8255HRMeasuringSummaries;
    }

    public void setTd8255HRMeasuringSummaries(List<MeasuringSummaryGetData> td8255HRMeasuringSummaries) {
        this.td8255HRMeasuringSummaries = td8255HRMeasuringSummaries;
    }

    /**
     * Returns the nested History as stored, null when the history key was missing, so its lists
     * can be reached only after a null check.
     */
    public History getHistory() {
        return history;
    }

    public void setHistory(History history) {
        this.history = history;
    }

    public Sleep getSleep() {
        return sleep;
    }

    public void setSleep(Sleep sleep) {
        this.sleep = sleep;
    }
}
