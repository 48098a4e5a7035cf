/*
 * Gson builds this from the web API's JSON, mapping ResultCode, ResultState, ResultDesc and
 * ResultData onto the fields, with T the type of the data that the caller names when parsing. As
 * the class is Serializable, T must be too for a whole result to serialize.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The web API's answer: a result code and state, a description shown to the user, and the data.
 */
public class ApiResult<T> implements Serializable {
    @SerializedName("ResultCode")
    private int resultCode;
    @SerializedName("ResultState")
    private int resultState;
    @SerializedName("ResultDesc")
    private String resultDesc;
    /**
     * Gson needs the full generic type, for example from a TypeToken, to build T; given only the
     * raw class it makes maps and lists instead.
     */
    @SerializedName("ResultData")
    private T resultData;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultState() {
        return resultState;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }
}
