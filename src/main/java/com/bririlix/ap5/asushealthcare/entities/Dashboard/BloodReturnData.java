/*
 * Wraps the chart data under the lower-camel key bloodPressureChartData, so Gson parses that
 * nested object as a BloodChartData, and the field stays null when the key is absent.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BloodReturnData implements Serializable {
    @SerializedName("bloodPressureChartData")
    private BloodChartData bloodChartData;

    public BloodChartData getBloodChartData() {
        return bloodChartData;
    }

    public void setBloodChartData(BloodChartData bloodChartData) {
        this.bloodChartData = bloodChartData;
    }
}
