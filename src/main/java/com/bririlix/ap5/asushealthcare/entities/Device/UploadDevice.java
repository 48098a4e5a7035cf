/*
 * Describes one device as Gson maps it to and from JSON: identifiers, name, model id, brand,
 * serial number, a bonding UUID and the last bonding time. It is not Serializable, and it holds
 * each value as given.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.google.gson.annotations.SerializedName;

public class UploadDevice {
    /**
     * Keys here use mixed case such as DeviceID and BleID, unlike the upper-case keys of the
     * device profile, and Gson reads and writes them exactly as annotated.
     */
    @SerializedName("DeviceID")
    private String deviceID;
    @SerializedName("BleID")
    private String bleID;
    @SerializedName("DeviceName")
    private String deviceName;
    /**
     * A primitive int, so an unset model id is written as 0 rather than left out.
     */
    @SerializedName("DeviceModelID")
    private int deviceModelID;
    @SerializedName("Brand")
    private String brand;
    @SerializedName("SerialNo")
    private String serialNo;
    /**
     * Unset string fields stay null, and Gson by default leaves null fields out of the JSON it
     * writes.
     */
    @SerializedName("BondingUuid")
    private String bondingUuid;
    /**
     * Stored as a plain string; no time format is applied or checked here.
     */
    @SerializedName("LastBondingTime")
    private String lastBondingTime;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getBleID() {
        return bleID;
    }

    public void setBleID(String bleID) {
        this.bleID = bleID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceModelID() {
        return deviceModelID;
    }

    public void setDeviceModelID(int deviceModelID) {
        this.deviceModelID = deviceModelID;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getBondingUuid() {
        return bondingUuid;
    }

    public void setBondingUuid(String bondingUuid) {
        this.bondingUuid = bondingUuid;
    }

    public String getLastBondingTime() {
        return lastBondingTime;
    }

    public void setLastBondingTime(String lastBondingTime) {
        this.lastBondingTime = lastBondingTime;
    }
}
