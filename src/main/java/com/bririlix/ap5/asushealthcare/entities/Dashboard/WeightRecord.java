/*
 * One stored weight entry as the JSON gives it, read and rebuilt through getters and setters;
 * WTRD_ID is filled by Gson but has no accessor.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeightRecord implements Serializable {
    @SerializedName("WTRD_ID")
    private String wtrdId;
    @SerializedName("CusID")
    private String cusId;
    /**
     * Kept as the raw string from the JSON; any parsing into a date is up to callers.
     */
    @SerializedName("RECORD_DATE")
    private String recordDate;
    @SerializedName("WEIGHT")
    private double weight;
    /**
     * Unit code as a plain int; this class defines no meaning for its values.
     */
    @SerializedName("WEIGHT_UNIT")
    private int weightUnit;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }
}
