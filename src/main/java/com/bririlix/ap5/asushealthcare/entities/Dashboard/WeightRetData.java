/*
 * Pairs a selected date with a weight record identifier, both kept as raw strings from the JSON
 * that Gson maps.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeightRetData implements Serializable {
    @SerializedName("SelectedDate")
    private String selectedDate;
    /**
     * The JSON key differs from the field name, so the field can be renamed but the annotation
     * value must stay as written.
     */
    @SerializedName("WTRD_ID")
    private String wtrdId;

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getWtrdId() {
        return wtrdId;
    }

    public void setWtrdId(String wtrdId) {
        this.wtrdId = wtrdId;
    }
}
