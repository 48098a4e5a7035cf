/*
 * Request body marking a device as selected or not for a customer; Gson writes it as CusID,
 * DEVICE_ID and Selected.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.google.gson.annotations.SerializedName;

public class UpdateDeviceUserParams {
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("DEVICE_ID")
    private String deviceId;
    /**
     * Defaults to false, so leaving it unset sends false.
     */
    @SerializedName("Selected")
    private boolean selected;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
