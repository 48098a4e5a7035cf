/*
 * Describes a single device: its identifiers, name, model, manager flag, links, description,
 * serial number, record time and linked service account, as Gson maps them from JSON. Every
 * accessor copies a field in or out, except the record-time pair, which rewrites the stored text
 * so each letter T becomes a space.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceProfile implements Serializable {

    @SerializedName("BLEID")
    private String bleID;
    @SerializedName("DESCRIPTION")
    private String description;
    @SerializedName("DEVICE_ID")
    private String deviceID;
    /**
     * A nested model object, null when the JSON lacks the key.
     */
    @SerializedName("DeviceModel")
    private DeviceModel deviceModel;
    /**
     * The JSON key maps to this underscored field, and its accessors keep the underscore in their
     * names.
     */
    @SerializedName("DEVICE_NAME")
    private String device_name;
    /**
     * Boxed so an absent key stays null; auto-unboxing a null here into a boolean throws
     * NullPointerException.
     */
    @SerializedName("HasDeviceManager")
    private Boolean hasDeviceManager;
    @SerializedName("MAC")
    private String mac;
    @SerializedName("OFFICIAL_URL")
    private String officialUrl;
    @SerializedName("PURCHASE_URL")
    private String purchaseUrl;
    /**
     * Gson writes this field directly, bypassing the setter, so the stored text can still contain
     * the letter T until the getter runs.
     */
    @SerializedName("RECORD_TIME")
    private String recordTime;
    @SerializedName("SERIAL_NO")
    private String serialNo;
    @SerializedName("SERVICE_CusID")
    private String serviceCusID;
    @SerializedName("SERVICE_NICK_NAME")
    private String serviceNickName;
    @SerializedName("ServiceUserProfile")
    private UserProfile serviceUserProfile;

    public String getBleID() {
        return bleID;
    }

    public void setBleID(String bleID) {
        this.bleID = bleID;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRecordTime() {
        // Every T in the text is replaced, not only the separator, and the result is written back
        // so later reads and serialization see the spaced form; for example, "yyyy-MM-ddTHH:mm:ss"
        // becomes "yyyy-MM-dd HH:mm:ss". A null field makes replace throw NullPointerException.
        recordTime = recordTime.replace("T"," ");
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        // Applies the same replacement on input, so values set from code are stored already
        // spaced; a null argument throws NullPointerException before anything is stored.
        this.recordTime = recordTime.replace("T"," ");
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getServiceCusID() {
        return serviceCusID;
    }

    public void setServiceCusID(String serviceCusID) {
        this.serviceCusID = serviceCusID;
    }

    public String getServiceNickName() {
        return serviceNickName;
    }

    public void setServiceNickName(String serviceNickName) {
        this.serviceNickName = serviceNickName;
    }

    public UserProfile getServiceUserProfile() {
        return serviceUserProfile;
    }

    public void setServiceUserProfile(UserProfile serviceUserProfile) {
        this.serviceUserProfile = serviceUserProfile;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public Boolean getHasDeviceManager() {
        return hasDeviceManager;
    }

    public void setHasDeviceManager(Boolean hasDeviceManager) {
        this.hasDeviceManager = hasDeviceManager;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
