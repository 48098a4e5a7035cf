/*
 * Binds one settings row from JSON: the customer id, the settings-page record id under
 * EVENT_settingPage_ID, and the two ints ITEM and STATUS, which pass through unchanged with no
 * checks.
 */
package com.bririlix.ap5.asushealthcare.entities.Event;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventSetting implements Serializable {

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("EVENT_settingPage_ID")
    private String eventSettingId;

    /**
     * Stays 0 when the key is absent, since Gson leaves primitive fields at their Java default.
     */
    @SerializedName("ITEM")
    private int item;

    @SerializedName("STATUS")
    private int status;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getEventSettingId() {
        return eventSettingId;
    }

    public void setEventSettingId(String eventSettingId) {
        this.eventSettingId = eventSettingId;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
