/*
 * Represents one group member as decoded by Gson, adding member fields to those inherited from
 * GroupProfile: ids, nick name, login, picture, status codes, relationship, share settings, and
 * baby-related data that mirrors Baby. Share settings arrive as a list of
 * FriendShareSettingAttribute entries, the same shape BabyShareSettingAttribute produces from its
 * flags. Two getter/setter pairs reach the same share-setting list, and one device list has no
 * JSON key of its own.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Extends GroupProfile, so Gson also maps the superclass fields; a field there with the same JSON
 * key as one here would make Gson throw when building its adapter.
 */
public class Group extends GroupProfile implements Serializable {

    @SerializedName("CusID")
    private String cusID;

    @SerializedName("NICK_NAME")
    private String nickName;

    @SerializedName("LOGIN")
    private String login;

    @SerializedName("PIC")
    private String pic;

    @SerializedName("ACTIVE_STATUS")
    private int activeStatus;

    @SerializedName("BIRTHDAY")
    private String birthday;

    @SerializedName("TBC_STATUS")
    private int tbcStatus;

    /**
     * relationship is an int code with relationship_text as its display text; careRelationship
     * below is a separate code that has no text field here.
     */
    @SerializedName("RELATION_SHIP")
    private int relationship;

    @SerializedName("RELATION_SHIP_TEXT")
    private String relationship_text;

    /**
     * Read and written by both getShareSettingList/setShareSettingList and
     * getShareSetting/setShareSetting.
     */
    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> shareSettingList;

    @SerializedName("PROFILE_TYPE")
    private int profileType;

    @SerializedName("CARE_RELATIONSHIP")
    private int careRelationship;

    /**
     * Same key and type as Baby's share setting, so either can be turned into the key/value form
     * through getShareSettingList on the result.
     */
    @SerializedName("BABY_SHARE_SETTING")
    private BabyShareSettingAttribute babyShareSetting;

    @SerializedName("BabyUserProfile")
    private UserProfile babyUserProfile;

    @SerializedName("FriendActiveState")
    private int friendActiveState;

    /**
     * Here the device list key is DEVICE_PROFILE_LIST, while Baby uses DeviceProfiles for the same
     * element type.
     */
    @SerializedName("DEVICE_PROFILE_LIST")
    private List<DeviceProfile> deviceProfiles;

    /**
     * Unannotated, so Gson maps it to the key assignBleDeviceProfileList. GroupAndFriendData gets
     * its assignable list under a different key, so this field is filled only if that exact key
     * arrives or a caller sets it.
     */
    private List<DeviceProfile> assignBleDeviceProfileList;

    public List<DeviceProfile> getAssignBleDeviceProfileList() {
        return assignBleDeviceProfileList;
    }

    public void setAssignBleDeviceProfileList(List<DeviceProfile> assignBleDeviceProfileList) {
        this.assignBleDeviceProfileList = assignBleDeviceProfileList;
    }

    public UserProfile getBabyUserProfile() {
        return babyUserProfile;
    }

    public void setBabyUserProfile(UserProfile babyUserProfile) {
        this.babyUserProfile = babyUserProfile;
    }

    public int getCareRelationship() {
        return careRelationship;
    }

    public void setCareRelationship(int careRelationship) {
        this.careRelationship = careRelationship;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public List<FriendShareSettingAttribute> getShareSettingList() {
        return shareSettingList;
    }

    public void setShareSettingList(List<FriendShareSettingAttribute> shareSettingList) {
        this.shareSettingList = shareSettingList;
    }

    public BabyShareSettingAttribute getBabyShareSetting() {
        return babyShareSetting;
    }

    public void setBabyShareSetting(BabyShareSettingAttribute babyShareSetting) {
        this.babyShareSetting = babyShareSetting;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getTbcStatus() {
        return tbcStatus;
    }

    public void setTbcStatus(int tbcStatus) {
        this.tbcStatus = tbcStatus;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getRelationship_text() {
        return relationship_text;
    }

    public void setRelationship_text(String relationship_text) {
        this.relationship_text = relationship_text;
    }

    /**
     * Alias of getShareSettingList; both return the same stored list, so a change made through
     * either is seen by the other.
     */
    public List<FriendShareSettingAttribute> getShareSetting() {
        return shareSettingList;
    }

    /**
     * Alias of setShareSettingList; whichever of the two setters runs last decides the stored
     * list.
     */
    public void setShareSetting(List<FriendShareSettingAttribute> shareSettingList) {
        this.shareSettingList = shareSettingList;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<DeviceProfile> getDeviceProfiles() {
        return deviceProfiles;
    }

    public void setDeviceProfiles(List<DeviceProfile> deviceProfiles) {
        this.deviceProfiles = deviceProfiles;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getFriendActiveState() {
        return friendActiveState;
    }

    public void setFriendActiveState(int friendActiveState) {
        this.friendActiveState = friendActiveState;
    }
}
