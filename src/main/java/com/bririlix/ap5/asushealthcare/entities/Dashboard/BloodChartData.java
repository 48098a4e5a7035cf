/*
 * Carries blood pressure chart data: one set of systolic, diastolic and heart rate values for a
 * selected date, plus the list of individual records behind the chart, each bound by Gson to its
 * JSON key.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BloodChartData implements Serializable {
    /**
     * These values are ints, so Gson rejects a fractional JSON number here with a parse error
     * instead of rounding it.
     */
    @SerializedName("Systol")
    private int systol;

    @SerializedName("Diastol")
    private int diastol;

    @SerializedName("SelectedDate")
    private String selectedDate;

    @SerializedName("HeartRate")
    private int heartRate;

    /**
     * Stays null when the response has no BloodPressureRecords key.
     */
    @SerializedName("BloodPressureRecords")
    private List<BloodRecord> bloodRecordList;

    public List<BloodRecord> getBloodRecordList() {
        return bloodRecordList;
    }

    public void setBloodRecordList(List<BloodRecord> bloodRecordList) {
        this.bloodRecordList = bloodRecordList;
    }

    public int getDiastol() {
        return diastol;
    }

    public void setDiastol(int diastol) {
        this.diastol = diastol;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public int getSystol() {
        return systol;
    }

    public void setSystol(int systol) {
        this.systol = systol;
    }
}
