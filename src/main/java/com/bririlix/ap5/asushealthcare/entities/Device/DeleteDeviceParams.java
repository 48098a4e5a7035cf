/*
 * Write-only request body naming a CusID and a DeviceID to delete; Gson writes both, and the class
 * is not Serializable.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.google.gson.annotations.SerializedName;

public class DeleteDeviceParams {
    @SerializedName("CusID")
    private String cusID;
    @SerializedName("DeviceID")
    private String deviceID;

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
