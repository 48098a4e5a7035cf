/*
 * Holds one hourly measurement entry as keyed in JSON: customer and device ids, an interval
 * string, two numeric values and int codes for unit, measure type and source type. Gson fills the
 * fields directly, so JSON values keep double precision, while the setters below accept only
 * float.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.SerializedName;

public class MeasuringHourSummaryParams {
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("DEVICE_ID")
    private String deviceId;
    @SerializedName("INTERVAL")
    private String interval;
    @SerializedName("VALUE")
    private double firstValue;
    @SerializedName("SECOND_VALUE")
    private double secondValue;
    @SerializedName("MEASURE_UNIT")
    private int measureUnit;
    @SerializedName("MEASURE_TYPE")
    private int measureType;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;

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

    public double getFirstValue() {
        return firstValue;
    }

    /**
     * The float argument widens to double when stored, so setFirstValue(0.1f) leaves
     * 0.10000000149011612 rather than 0.1; setSecondValue widens the same way.
     */
    public void setFirstValue(float firstValue) {
        this.firstValue = firstValue;
    }

    public double getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(float secondValue) {
        this.secondValue = secondValue;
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
}
