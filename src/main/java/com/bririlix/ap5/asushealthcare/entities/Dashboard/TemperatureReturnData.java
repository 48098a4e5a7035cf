/*
 * Wraps a single temperature chart payload so Gson can map a JSON object holding one nested chart
 * entry onto it, kept Serializable.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemperatureReturnData implements Serializable {
    /**
     * Gson matches this key exactly, including its case, and an absent key leaves the field null.
     */
    @SerializedName("TemperatureChartData")
    private TemperatureChartData temperatureChartData;

    public TemperatureChartData getTemperatureChartData() {
        return temperatureChartData;
    }

    public void setTemperatureChartData(TemperatureChartData temperatureChartData) {
        this.temperatureChartData = temperatureChartData;
    }
}
