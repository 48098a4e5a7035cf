/*
 * Carries just the SelectedDate and TEMP_ID strings, read by Gson under the same keys
 * TemperatureRecord uses for those two fields; both stay null when absent.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemperatureRetData implements Serializable {
    @SerializedName("SelectedDate")
    private String selectedDate;

    @SerializedName("TEMP_ID")
    private String tempId;

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }
}
