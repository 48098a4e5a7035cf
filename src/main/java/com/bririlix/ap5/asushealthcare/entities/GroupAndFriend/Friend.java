/*
 * A friend record as Gson reads it: identity, nickname, picture, two status codes, birthday,
 * per-friend share settings and the friend's device profiles. Most fields have a getter and a
 * setter, so a screen can change a copy in memory; birthday and deviceProfiles are read-only.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Friend implements Serializable {
    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives: a JSON number becomes a
     * Double, a JSON string a String. Callers must check the type before casting or comparing.
     */
    @SerializedName("CusID")
    private Object cusID;
    @SerializedName("NICK_NAME")
    private String nickName;
    @SerializedName("PIC")
    private String pic;
    /**
     * ACTIVE_STATUS and TBC_STATUS are raw int codes, 0 when the key is missing.
     */
    @SerializedName("ACTIVE_STATUS")
    private int activeStatus;
    @SerializedName("TBC_STATUS")
    private int tbcStatus;
    @SerializedName("PROFILE_TYPE")
    private int profileType;
    @SerializedName("BIRTHDAY")
    private String birthday;
    /**
     * Each entry is a Key/Value/Text triple whose boolean Value says whether that share key is on.
     */
    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> shareSetting;
    /**
     * Null when the JSON has no DeviceProfiles key, so check for null before iterating.
     */
    @SerializedName("DeviceProfiles")
    private List<DeviceProfile> deviceProfiles;

    public Object getCusID() {
        return cusID;
    }

    public void setCusID(Object cusID) {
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

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getBirthday() {
        return birthday;
    }

    public List<FriendShareSettingAttribute> getShareSetting() {
        return shareSetting;
    }

    public void setShareSetting(List<FriendShareSettingAttribute> shareSetting) {
        this.shareSetting = shareSetting;
    }

    public List<DeviceProfile> getDeviceProfiles() {
        return deviceProfiles;
    }
}
