/*
 * Write-only reading for upload: the temperature as a String Value and an int SourceType code,
 * written by Gson under those keys.
 */
package com.bririlix.ap5.asushealthcare.entities.SelfMeasure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Temperature implements Serializable {
    @SerializedName("Value")
    private String value;
    @SerializedName("SourceType")
    private int sourceType;

    public void setValue(String value) {
        this.value = value;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
