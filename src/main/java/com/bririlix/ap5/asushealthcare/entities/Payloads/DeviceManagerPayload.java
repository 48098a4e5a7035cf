/*
 * Gson-mapped payload that adds a device name and device ID to the sender, receiver, source and
 * language fields it inherits from RelationshipBasePayload.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceManagerPayload extends RelationshipBasePayload implements Serializable {

    /**
     * Both device fields stay null when their keys are absent from the JSON.
     */
    @SerializedName("DEVICE_NAME")
    private String device_name;

    @SerializedName("DEVICE_ID")
    private String deviceID;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
