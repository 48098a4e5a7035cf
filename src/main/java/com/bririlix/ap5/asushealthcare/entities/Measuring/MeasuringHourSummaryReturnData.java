/*
 * Holds an hourly summary response: customer, interval and device ids, then three groups that each
 * pair a min, max and average with a list of MeasuringHourSummaryParams entries. The tm10 group
 * uses the keys Min, Max, Avg and MeasuringHourSummaries, and the two td8255 groups use BO_ and
 * HR_ prefixed keys. Any fields inherited from CommonStatisticSummary are bound by Gson alongside
 * these, and no method computes the aggregates from the lists; each is the number the JSON
 * carried.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.bririlix.ap5.asushealthcare.entities.Dashboard.CommonStatisticSummary;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeasuringHourSummaryReturnData extends CommonStatisticSummary {
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("INTERVAL")
    private String interval;
    @SerializedName("DEVICE_ID")
    private String deviceId;

    /**
     * Primitive doubles default to 0.0 when a key is missing, so a 0.0 minimum cannot be told
     * apart from an absent one.
     */
    @SerializedName("Min")
    private double tm10Min;
    @SerializedName("Max")
    private double tm10Max;
    @SerializedName("Avg")
    private double tm10Avg;
    /**
     * Left null when the key is absent; otherwise Gson builds an ArrayList of entries, each with
     * its own missing numbers at 0.
     */
    @SerializedName("MeasuringHourSummaries")
    private List<MeasuringHourSummaryParams> tm10MeasuringHourSummaries;

    @SerializedName("BO_MAX")
    private double td8255BOMax;
    @SerializedName("BO_MIN")
    private double td8255BOMin;
    @SerializedName("BO_AVG")
    private double td8255BOAvg;
    @SerializedName("BO_MeasuringHourSummaries")
    private List<MeasuringHourSummaryParams> td8255BOMeasuringHourSummaries;

    @SerializedName("HR_MAX")
    private double td8255HRMax;
    @SerializedName("HR_MIN")
    private double td8255HRMin;
    @SerializedName("HR_AVG")
    private double td8255HRAvg;
    @SerializedName("HR_MeasuringHourSummaries")
    private List<MeasuringHourSummaryParams> td8255HRMeasuringHourSummaries;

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
     * Takes float although the field and getter are double, so 0.1f is stored as
     * 0.10000000149011612; setTm10Min widens the same way, while setTm10Avg stores its double
     * unchanged.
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

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object.
     */
    public List<MeasuringHourSummaryParams> getTm10MeasuringHourSummaries() {
        return tm10MeasuringHourSummaries;
    }

    public void setTm10MeasuringHourSummaries(List<MeasuringHourSummaryParams> tm10MeasuringHourSummaries) {
        this.tm10MeasuringHourSummaries = tm10MeasuringHourSummaries;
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

    public List<MeasuringHourSummaryParams> getTd8255BOMeasuringHourSummaries() {
        return td8255BOMeasuringHourSummaries;
    }

    public void setTd8255BOMeasuringHourSummaries(List<MeasuringHourSummaryParams> td8255BOMeasuringHourSummaries) {
        this.td8255BOMeasuringHourSummaries = td8255BOMeasuringHourSummaries;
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

    public List<MeasuringHourSummaryParams> getTd8255HRMeasuringHourSummaries() {
        return td8255HRMeasuringHourSummaries;
    }

    public void setTd8255HRMeasuringHourSummaries(List<MeasuringHourSummaryParams> td8255HRMeasuringHourSummaries) {
        this.td8255HRMeasuringHourSummaries = td8255HRMeasuringHourSummaries;
    }
}
