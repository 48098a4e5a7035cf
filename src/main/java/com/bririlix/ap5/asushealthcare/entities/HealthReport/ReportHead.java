/*
 * Holds the header of one report: whom and where it belongs to, and when it was checked, bound,
 * created and modified. It also holds the check year as an int, plus the abnormal values and check
 * item as free strings. Gson binds each field from its annotated key, all upper case except CusID,
 * which is mixed case and must match exactly. The accessors only read and write the fields.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportHead implements Serializable {

    /**
     * Abnormal values arrive as a single string rather than a list, so any splitting is left to
     * the caller.
     */
    @SerializedName("ABNORMAL_VALUES")
    private String abnormalValues;

    /**
     * All four dates are kept as unparsed strings in whatever format the JSON carries.
     */
    @SerializedName("BIND_DATE")
    private String bindDate;

    @SerializedName("CHECK_DATE")
    private String checkDate;

    @SerializedName("CHECK_ITEM")
    private String checkItem;

    /**
     * The year is the only numeric field, so a missing CHECK_YEAR reads as 0 while every missing
     * date stays null.
     */
    @SerializedName("CHECK_YEAR")
    private int checkYear;

    @SerializedName("CREATE_DATE")
    private String createDate;

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("HEALTH_ID")
    private String healthId;

    @SerializedName("HOSPITAL")
    private String hospital;

    @SerializedName("LOGIN")
    private String login;

    @SerializedName("MODIFY_DATE")
    private String modifyDate;

    public String getAbnormalValues() {
        return abnormalValues;
    }

    public void setAbnormalValues(String abnormalValues) {
        this.abnormalValues = abnormalValues;
    }

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(String checkItem) {
        this.checkItem = checkItem;
    }

    public int getCheckYear() {
        return checkYear;
    }

    public void setCheckYear(int checkYear) {
        this.checkYear = checkYear;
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

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }
}
