/*
 * Holds one care-list entry as Gson decodes it: the baby's id, active state, care and kin
 * relationships with their display texts, two device profile lists, share settings and the baby's
 * user profile. The class is Serializable, so every nested type it holds must also be Serializable
 * for Java serialization to succeed.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Baby implements Serializable {

    /**
     * Typed as Object, so Gson keeps whatever JSON value arrives: a string stays a String but a
     * number becomes a Double, and callers must check the type before casting.
     */
    @SerializedName("BABY_CusID")
    private Object cusID;

    @SerializedName("ACTIVE_STATE")
    private int activeState;

    /**
     * The care relationship is an int code while the kin relationship below is a String, so the
     * two cannot be compared directly.
     */
    @SerializedName("CARE_RELATIONSHIP")
    private int careRelationship;

    @SerializedName("CARE_RELATIONSHIP_TEXT")
    private String careRelationshipText;

    @SerializedName("KIN_RELATIONSHIP")
    private String kinRelationship;

    /**
     * The JSON key spells RELATION_SHIP with an extra underscore, unlike the field name, and must
     * stay exactly as written.
     */
    @SerializedName("KIN_RELATION_SHIP_TEXT")
    private String kinRelationshipText;

    /**
     * DeviceProfiles and AssignableDeviceProfiles are separate keys that fill separate lists, and
     * nothing here keeps them in step.
     */
    @SerializedName("DeviceProfiles")
    private List<DeviceProfile> deviceProfileList;

    @SerializedName("AssignableDeviceProfiles")
    private List<DeviceProfile> assignBleDeviceProfileList;

    @SerializedName("BABY_SHARE_SETTING")
    private BabyShareSettingAttribute babyShareSetting;

    @SerializedName("BabyUserProfile")
    private UserProfile babyUserProfile;

    public Object getCusID() {
        return cusID;
    }

    public void setCusID(Object cusID) {
        this.cusID = cusID;
    }

    public int getActiveState() {
        return activeState;
    }

    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }

    public int getCareRelationship() {
        return careRelationship;
    }

    public void setCareRelationship(int careRelationship) {
        this.careRelationship = careRelationship;
    }

    public String getCareRelationshipText() {
        return careRelationshipText;
    }

    public void setCareRelationshipText(String careRelationshipText) {
        this.careRelationshipText = careRelationshipText;
    }

    public String getKinRelationship() {
        return kinRelationship;
    }

    public void setKinRelationship(String kinRelationship) {
        this.kinRelationship = kinRelationship;
    }

    public String getKinRelationshipText() {
        return kinRelationshipText;
    }

    public void setKinRelationshipText(String kinRelationshipText) {
        this.kinRelationshipText = kinRelationshipText;
    }

    public List<DeviceProfile> getDeviceProfileList() {
        return deviceProfileList;
    }

    public void setDeviceProfileList(List<DeviceProfile> deviceProfileList) {
        this.deviceProfileList = deviceProfileList;
    }

    public List<DeviceProfile> getAssignBleDeviceProfileList() {
        return assignBleDeviceProfileList;
    }

    public void setAssignBleDeviceProfileList(List<DeviceProfile> assignBleDeviceProfileList) {
        this.assignBleDeviceProfileList = assignBleDeviceProfileList;
    }

    public BabyShareSettingAttribute getBabyShareSetting() {
        return babyShareSetting;
    }

    public void setBabyShareSetting(BabyShareSettingAttribute babyShareSetting) {
        this.babyShareSetting = babyShareSetting;
    }

    public UserProfile getBabyUserProfile() {
        return babyUserProfile;
    }

    public void setBabyUserProfile(UserProfile babyUserProfile) {
        this.babyUserProfile = babyUserProfile;
    }
}
