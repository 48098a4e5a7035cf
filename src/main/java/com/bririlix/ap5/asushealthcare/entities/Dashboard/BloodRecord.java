/*
 * Holds one blood pressure reading with its ids, dates, source type and comment, each field bound
 * by Gson to an upper-case JSON key, so the same class serves for reading and for writing records.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BloodRecord implements Serializable {
    /**
     * Gson fills fields by these key strings and not by field names, so the keys must match the
     * JSON exactly, including case; a key that does not match leaves its field at null or 0
     * without any error.
     */
    @SerializedName("BPRD_ID")
    private String bprdId;

    /**
     * Stored as a plain int with no range check, so whatever number arrives is kept.
     */
    @SerializedName("SOURCE_TYPE")
    private int sourceType;          // SourceType

    @SerializedName("CusID")
    private String cusId;              // User ID

    @SerializedName("RECORD_DATE")
    private String recordDate;       // Record Date

    @SerializedName("SELECTED_DATE")
    private String selectedDate;     // Chart Item Date

    /**
     * The three readings are ints, so a JSON value with a fraction such as 120.5 makes Gson throw
     * a JsonSyntaxException instead of truncating it to 120.
     */
    @SerializedName("SYSTOL")
    private int systol;                 // Top Blood Pressure

    @SerializedName("DIASTOL")
    private int diastol;               // Low Blood Pressure

    @SerializedName("HEART_RATE")
    private int heartRate;             // Heart Rate

    @SerializedName("COMMENT")
    private String comment;             // comment

    /**
     * Both dates stay as raw strings, and no parsing or format check happens here.
     */
    @SerializedName("CREATE_DATE")
    private String createDate;

    @SerializedName("MODIFY_DATE")
    private String modifydate;

    public int getSystol() {
        return systol;
    }

    public void setSystol(int systol) {
        this.systol = systol;
    }

    public String getBprdId() {
        return bprdId;
    }

    public void setBprdId(String bprdId) {
        this.bprdId = bprdId;
    }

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

    public int getDiastol() {
        return diastol;
    }

    public void setDiastol(int diastol) {
        this.diastol = diastol;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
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
}
