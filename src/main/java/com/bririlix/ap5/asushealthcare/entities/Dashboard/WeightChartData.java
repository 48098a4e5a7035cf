/*
 * Holds one weight chart response: the summary figures for a selected date plus the list of weight
 * records behind them. Gson fills it from JSON, and it is carried as a Serializable value.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WeightChartData implements Serializable {

    /**
     * Primitive doubles fall back to 0.0 when the JSON key is missing, so a zero here cannot be
     * told apart from an absent value; the same holds for the other double fields.
     */
    @SerializedName("BMI")
    private double bmi;
    @SerializedName("Evolution")
    private double evolution;
    /**
     * Kept as the raw string from the JSON; no date parsing happens in this class.
     */
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("Weight")
    private double weight;
    /**
     * Null, not empty, when the key is absent; Java serialization of this object needs each list
     * element to be Serializable as well.
     */
    @SerializedName("WeightRecords")
    private List<WeightRecord> weightRecords;
    @SerializedName("WeightUnit")
    private double weightUnit;

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getEvolution() {
        return evolution;
    }

    public void setEvolution(double evolution) {
        this.evolution = evolution;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public List<WeightRecord> getWeightRecords() {
        return weightRecords;
    }

    public void setWeightRecords(List<WeightRecord> weightRecords) {
        this.weightRecords = weightRecords;
    }

    public double getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(double weightUnit) {
        this.weightUnit = weightUnit;
    }
}
