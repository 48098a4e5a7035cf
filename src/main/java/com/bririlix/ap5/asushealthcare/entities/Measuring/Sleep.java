/*
 * Holds four lists that Gson reads from JSON under the keys startTime, endTime, ODI and T90. The
 * times are kept as strings and the other two as doubles. The class only stores and returns the
 * lists and checks nothing about their lengths or contents.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sleep {

    /**
     * Each list starts null, so when a key is absent from the JSON the getter returns null rather
     * than an empty list.
     */
    @SerializedName("startTime")
    @Expose
    private List<String> startTime = null;
    @SerializedName("endTime")
    @Expose
    private List<String> endTime = null;
    @SerializedName("ODI")
    @Expose
    private List<Double> oDI = null;
    @SerializedName("T90")
    @Expose
    private List<Double> t90 = null;

    public List<String> getStartTime() {
        return startTime;
    }

    public void setStartTime(List<String> startTime) {
        this.startTime = startTime;
    }

    public List<String> getEndTime() {
        return endTime;
    }

    public void setEndTime(List<String> endTime) {
        this.endTime = endTime;
    }

    public List<Double> getODI() {
        return oDI;
    }

    public void setODI(List<Double> oDI) {
        this.oDI = oDI;
    }

    public List<Double> getT90() {
        return t90;
    }

    public void setT90(List<Double> t90) {
        this.t90 = t90;
    }

}
