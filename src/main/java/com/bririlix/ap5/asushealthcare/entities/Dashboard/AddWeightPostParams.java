/*
 * Request body for adding a weight record: callers fill it through setters and Gson writes each
 * field under the upper-case key in its @SerializedName. Only cusId has a getter, so the other
 * values are write-only from Java.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddWeightPostParams implements Serializable {
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("WEIGHT")
    private double weight;
    @SerializedName("WEIGHT_UNIT")
    private int weightUnit;
    /**
     * Held as an int, so a fractional BMI must be rounded or cut by the caller before it is set.
     */
    @SerializedName("BMI")
    private int bmi;
    /**
     * Sent as the given string; no date format is checked here.
     */
    @SerializedName("RECORD_DATE")
    private String recordDate;
    @SerializedName("COMMENT")
    private String comment;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setBmi(int bmi) {
        this.bmi = bmi;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
