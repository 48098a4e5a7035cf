/*
 * Chart data read by Gson: a list of temperature records plus two bounds from the "Height" and
 * "Low" keys, which Java code can read but not set.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TemperatureChartData implements Serializable {
    @SerializedName("TemperatureRecords")
    private List<TemperatureRecord> temperatureRecordsList;
    /**
     * Mapped from the key "Height"; like low, it stays 0.0 when the key is absent.
     */
    @SerializedName("Height")
    private double height;
    @SerializedName("Low")
    private double low;

    public List<TemperatureRecord> getTemperatureRecordsList() {
        return temperatureRecordsList;
    }

    public void setTemperatureRecordsList(List<TemperatureRecord> temperatureRecordsList) {
        this.temperatureRecordsList = temperatureRecordsList;
    }

    public double getHeight() {
        return height;
    }

    public double getLow() {
        return low;
    }
}
