/*
 * Groups the customer, baby and device ids with an interval string and a diary category code, and
 * Gson writes them as JSON under the annotated keys.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BabyDiaryPostParams implements Serializable
{
    @SerializedName("CusID")
    private String cusId;

    /**
     * The key here is BabyCusID, while BabyDiaryRecord reads the baby id under BABY_CusID, so the
     * two spellings are not interchangeable.
     */
    @SerializedName("BabyCusID")
    private String babyCusID;

    /**
     * Sent as DeviceID, not the DEVICE_ID key used by the response classes.
     */
    @SerializedName("DeviceID")
    private String deviceId;

    @SerializedName("INTERVAL")
    private String interval;

    @SerializedName("DIARY_CATEGORY")
    private int diaryCategory;

    public String getCusId()
    {
        return cusId;
    }

    public void setCusId(String cusId)
    {
        this.cusId = cusId;
    }

    public String getBabyCusID()
    {
        return babyCusID;
    }

    public void setBabyCusID(String babyCusID)
    {
        this.babyCusID = babyCusID;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getInterval()
    {
        return interval;
    }

    public void setInterval(String interval)
    {
        this.interval = interval;
    }

    public int getDiaryCategory()
    {
        return diaryCategory;
    }

    public void setDiaryCategory(int diaryCategory)
    {
        this.diaryCategory = diaryCategory;
    }
}
