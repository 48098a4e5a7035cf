/*
 * Holds one reading that Gson reads from a JSON object with timestamp, spO2 and heartRate keys.
 * All three are kept as boxed types so that absent keys stay null.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class oCarePro100 {
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;
    @SerializedName("spO2")
    @Expose
    private Integer spO2;
    @SerializedName("heartRate")
    @Expose
    private Integer heartRate;

    /**
     * The getters return those nulls as they are, and unboxing one whose key was missing throws
     * NullPointerException.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getSpO2() {
        return spO2;
    }

    public void setSpO2(Integer spO2) {
        this.spO2 = spO2;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }
}
