/*
 * Wraps one weight chart payload as a Serializable holder that Gson fills from JSON.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeightReturnData implements Serializable {

    /**
     * This key starts in lower case, unlike the key in the temperature wrapper, and Gson matches
     * keys case-sensitively.
     */
    @SerializedName("weightChartData")
    private WeightChartData weightChartData;

    public WeightChartData getWeightChartData() {
        return weightChartData;
    }

    public void setWeightChartData(WeightChartData weightChartData) {
        this.weightChartData = weightChartData;
    }
}
