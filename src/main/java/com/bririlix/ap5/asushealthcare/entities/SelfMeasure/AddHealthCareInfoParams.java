/*
 * Holds the user identifiers and self-measured health readings for one request as a bean mapped to
 * JSON by Gson. Each field is read and written under the key in its @SerializedName, so Java names
 * can change but the keys cannot. Callers fill it through setters, and nothing here checks or
 * links the fields.
 */
package com.bririlix.ap5.asushealthcare.entities.SelfMeasure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddHealthCareInfoParams implements Serializable {
    /**
     * This is an int, so it is always present and reads 0 until it is set, unlike the reference
     * fields below.
     */
    @SerializedName("AppType")
    private int appType;
    @SerializedName("CusID")
    private String cusID;
    @SerializedName("WorkID")
    private String workID;
    @SerializedName("LoginID")
    private String loginID;
    @SerializedName("OfficeMail")
    private String officeMail;
    /**
     * Each reading is its own nested object, and with Gson's default settings a null reading is
     * left out of the JSON. One request can therefore carry only the measurements that were taken.
     */
    @SerializedName("Weight")
    private Weight weight;
    @SerializedName("BloodPressure")
    private BloodPressure bloodPressure;
    @SerializedName("Temperature")
    private Temperature temperature;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getWorkID() {
        return workID;
    }

    public void setWorkID(String workID) {
        this.workID = workID;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getOfficeMail() {
        return officeMail;
    }

    public void setOfficeMail(String officeMail) {
        this.officeMail = officeMail;
    }

    public Weight getWeight() {
        return weight;
    }

    public void setWeight(Weight weight) {
        this.weight = weight;
    }

    public BloodPressure getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(BloodPressure bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public Temperature getTemperature() {
        return temperature;
    }

    public void setTemperature(Temperature temperature) {
        this.temperature = temperature;
    }
}
