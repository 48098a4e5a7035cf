/*
 * Binds a customer to a device through one Gson-mapped record. It carries a check value, ids, an
 * active flag kept as text, a relation type code, a sequence number, and both the device and user
 * profiles. Fields are stored exactly as received, and the accessors only copy them.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceProfileData implements Serializable{
    @SerializedName("ChkValue")
    private String checkValue;
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("DEVICE_ID")
    private String deviceId;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a number becomes a Double,
     * such as 5.0 for 5; a string stays a String; a nested object becomes a map; and null stays
     * null.
     */
    @SerializedName("DEVICE_LIST_ID")
    private Object deviceListId;
    @SerializedName("DeviceProfile")
    private DeviceProfile deviceProfile;
    /**
     * Held as a String rather than a boolean, so any check must compare against the exact text the
     * JSON sends.
     */
    @SerializedName("IsActive")
    private String isActive;
    /**
     * Both this and the sequence number are primitive ints and default to 0 when their keys are
     * absent.
     */
    @SerializedName("RELATION_TYPE")
    private int relationType;
    @SerializedName("SEQ_NO")
    private int seqNo;
    @SerializedName("UserProfile")
    private UserProfile userProfile;

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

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

    public Object getDeviceListId() {
        return deviceListId;
    }

    public void setDeviceListId(Object deviceListId) {
        this.deviceListId = deviceListId;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
