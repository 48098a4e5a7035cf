/*
 * Bundles the three strings sent as a summary request, with Gson writing them under "CusID",
 * "DeviceID" and "INTERVAL"; under Gson's default settings a field left null is left out of the
 * JSON unless serializeNulls is enabled.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SummaryPostParams implements Serializable {
    @SerializedName("CusID")
    private String cusId;

    @SerializedName("DeviceID")
    private String deviceId;

    @SerializedName("INTERVAL")
    private String interval;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
