/*
 * Maps one temperature entry from JSON through Gson, mixing upper-case keys with "CusID" and
 * "SelectedDate". Unlike its neighbours it does not implement Serializable, so putting it through
 * Java object serialization, directly or inside a Serializable holder, throws
 * NotSerializableException. Every date arrives and stays a String, and nothing here parses or
 * compares them.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

public class TemperatureRecord {
    @SerializedName("COMMENT")
    private String comment;

    /**
     * CREATE_DATE, MODIFY_DATE, RECORD_DATE and SelectedDate are kept as separate raw strings with
     * no ordering or format enforced between them.
     */
    @SerializedName("CREATE_DATE")
    private String createDate;

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("MODIFY_DATE")
    private String modifyDate;

    @SerializedName("RECORD_DATE")
    private String recordDate;

    @SerializedName("SelectedDate")
    private String selectedDate;

    /**
     * SOURCE_TYPE is an int code stored as sent; an absent key reads as 0.
     */
    @SerializedName("SOURCE_TYPE")
    private int sourceType;

    @SerializedName("TEMPERATURE")
    private double temperature;

    /**
     * TEMP_ID is a String here as in TemperatureRetData, so ids from both classes compare by
     * equals rather than ==.
     */
    @SerializedName("TEMP_ID")
    private String tempID;

    @SerializedName("AD_ACCOUNT")
    private String adAccount;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getTempID() {
        return tempID;
    }

    public void setTempID(String tempID) {
        this.tempID = tempID;
    }

    public String getAdAccount() {
        return adAccount;
    }

    public void setAdAccount(String adAccount) {
        this.adAccount = adAccount;
    }
}
