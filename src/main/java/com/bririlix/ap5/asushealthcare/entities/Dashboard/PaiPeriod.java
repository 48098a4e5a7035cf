/*
 * Holds a PAI value with its record date, bound by Gson to the lower-case keys pai and recordDate.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaiPeriod implements Serializable {
    @SerializedName("pai")
    private int pai;

    @SerializedName("recordDate")
    private String recordDate;

    /**
     * Returns the pai field, the value that setPai stores.
     */
    public int getInterval() {
        return pai;
    }

    public void setPai(int interval) {
        this.pai = interval;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}
