/*
 * Holds a three-part service result as Gson maps it from JSON: a numeric result code, a
 * description text and a returned data string, each with a getter and setter. The JSON keys match
 * the field names exactly, so renaming a field means changing its annotation too.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateAsusIDPostResult implements Serializable {
    @SerializedName("resultCodeField")
    private int resultCodeField;
    @SerializedName("resultDescField")
    private String resultDescField;
    @SerializedName("returnDataField")
    private String returnDataField;

    public int getResultCodeField() {
        return resultCodeField;
    }

    public void setResultCodeField(int resultCodeField) {
        this.resultCodeField = resultCodeField;
    }

    public String getResultDescField() {
        return resultDescField;
    }

    public void setResultDescField(String resultDescField) {
        this.resultDescField = resultDescField;
    }

    public String getReturnDataField() {
        return returnDataField;
    }

    public void setReturnDataField(String returnDataField) {
        this.returnDataField = returnDataField;
    }
}
