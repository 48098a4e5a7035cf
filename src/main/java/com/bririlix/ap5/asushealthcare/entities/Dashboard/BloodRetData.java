/*
 * Carries the id of a blood pressure record together with its SelectedDate as Gson reads them from
 * a response; either field is null when its key is absent.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BloodRetData implements Serializable {
    @SerializedName("BPRD_ID")
    private String bprdId;

    @SerializedName("SelectedDate")
    private String selectedDate;

    public String getBprdId() {
        return bprdId;
    }

    public void setBprdId(String bprdId) {
        this.bprdId = bprdId;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }
}
