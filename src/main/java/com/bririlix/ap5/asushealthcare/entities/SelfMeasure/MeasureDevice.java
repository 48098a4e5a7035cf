/*
 * Plain holder for one measuring device's address, name, id, model id and service id; with no
 * @SerializedName, Gson would use the field names as keys.
 */
package com.bririlix.ap5.asushealthcare.entities.SelfMeasure;

import java.io.Serializable;

public class MeasureDevice implements Serializable, Cloneable {
    private String deviceAddress;
    private String deviceName;
    private String deviceId;
    private int deviceModelID;
    private String deviceServiceId;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceModelID() {
        return deviceModelID;
    }

    public void setDeviceModelID(int deviceModelID) {
        this.deviceModelID = deviceModelID;
    }

    public String getDeviceServiceId() {
        return deviceServiceId;
    }

    public void setDeviceServiceId(String deviceServiceId) {
        this.deviceServiceId = deviceServiceId;
    }

    /**
     * Public so callers can copy a device; Object.clone makes a shallow copy, which is enough
     * because every field is a String or an int and Strings cannot change. The Cloneable marker
     * keeps super.clone from throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
