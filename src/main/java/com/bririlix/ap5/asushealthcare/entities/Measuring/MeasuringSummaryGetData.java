/*
 * Maps one summary row from JSON: an id, customer and device ids, an interval string, average, low
 * and high values, int codes for unit, measure type and source type, and a sync time string.
 * MeasuringSummaryReturnData holds lists of these rows as Gson builds them.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.SerializedName;

public class MeasuringSummaryGetData {
    @SerializedName("ID")
    private String id;
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("DEVICE_ID")
    private String deviceId;
    @SerializedName("INTERVAL")
    private String interval;
    /**
     * The three values are primitive doubles, so a missing AVG_VALUE, LOW_VALUE or HIGH_VALUE key
     * reads back as 0.0; nothing here checks that low is not above average or high.
     */
    @SerializedName("AVG_VALUE")
    private double avgValue;
    @SerializedName("LOW_VALUE")
    private double lowValue;
    @SerializedName("HIGH_VALUE")
    private double highValue;
    @SerializedName("MEASURE_UNIT")
    private int measureUnit;
    @SerializedName("MEASURE_TYPE")
    private int measureType;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;
    /**
     * SYNC_TIME stays a String exactly as sent; no parsing or time-zone handling happens in this
     * class.
     */
    @SerializedName("SYNC_TIME")
    private String syncTime;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(int measureUnit) {
        this.measureUnit = measureUnit;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public double getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(double avgValue) {
        this.avgValue = avgValue;
    }

    public double getLowValue() {
        return lowValue;
    }

    public void setLowValue(double lowValue) {
        this.lowValue = lowValue;
    }

    public double getHighValue() {
        return highValue;
    }

    public void setHighValue(double highValue) {
        this.highValue = highValue;
    }
}
