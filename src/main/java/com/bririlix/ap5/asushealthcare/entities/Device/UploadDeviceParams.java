/*
 * Pairs a customer id with a list of device entries as one object that Gson maps to and from JSON.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadDeviceParams {
    @SerializedName("CusID")
    private String cusID;
    /**
     * An unset list is null, which Gson by default omits from its output, while an empty list is
     * written as an empty array.
     */
    @SerializedName("Devices")
    private List<UploadDevice> devices;

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public List<UploadDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<UploadDevice> devices) {
        this.devices = devices;
    }
}
