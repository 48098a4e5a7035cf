/*
 * Carries three lists from a history JSON object under the keys INTERVAL, SpO2 and HR, each left
 * null when its key is absent; nothing here keeps their lengths equal, so an index valid in one
 * list may not be valid in another.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class History {
    @Expose
    @SerializedName("INTERVAL")
    private List<String> interval = null;
    @Expose
    @SerializedName("SpO2")
    private List<Integer> spO2 = null;
    @Expose
    @SerializedName("HR")
    private List<Integer> hR = null;

    public List<String> getInterval() {
        return interval;
    }

    public void setInterval(List<String> interval) {
        this.interval = interval;
    }

    public List<Integer> getSpO2() {
        return spO2;
    }

    public void setSpO2(List<Integer> spO2) {
        this.spO2 = spO2;
    }

    public List<Integer> gethR() {
        return hR;
    }

    public void sethR(List<Integer> hR) {
        this.hR = hR;
    }

}
