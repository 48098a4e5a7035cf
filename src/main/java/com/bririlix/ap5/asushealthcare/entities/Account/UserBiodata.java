/*
 * Holds one biometric reading for a customer as Gson maps it from JSON: a record type code, a unit
 * code and a value, each with a getter and setter.
 */
package com.bririlix.ap5.asushealthcare.entities.Account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBiodata implements Serializable {
    @SerializedName("RECORD_TYPE")
    private int record_type;
    @SerializedName("UNIT")
    private int unit;
    @SerializedName("VALUE")
    private float value;
    @SerializedName("CusID")
    private String cusID;

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * The cast drops the fraction toward zero, so a stored 72.9 comes back as 72; only the field
     * keeps the fraction.
     */
    public int getValue() {
        return (int) value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
