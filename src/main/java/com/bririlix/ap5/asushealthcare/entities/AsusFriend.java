/*
 * Describes one friend entry as Gson maps it from JSON: customer ID, display name, login, a
 * checked flag, and status flags for health care friendship, a pending invitation and awaiting
 * confirmation.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AsusFriend implements Serializable {
    @SerializedName("CusID")
    private String cusID;
    /**
     * The JSON key is "Name", but the field and its accessors use nickName, so a rename must keep
     * the annotation in step with the service key.
     */
    @SerializedName("Name")
    private String nickName;
    @SerializedName("Login")
    private String login;
    /**
     * Booleans default to false, so any of these flags missing from the JSON reads as false rather
     * than failing.
     */
    @SerializedName("ChkValue")
    private boolean chkValue;
    @SerializedName("IsHealthCareFriend")
    private boolean isHealthCareFriend;
    @SerializedName("IsInviting")
    private boolean isInviting;
    @SerializedName("IsWaitConfirm")
    private boolean isWaitConfirm;
    @SerializedName("ProfileImg")
    private String profileImg;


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

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean getChkValue() {
        return chkValue;
    }

    public void setChkValue(boolean chkValue) {
        this.chkValue = chkValue;
    }

    public boolean getIsHealthCareFriend() {
        return isHealthCareFriend;
    }

    public void setIsHealthCareFriend(boolean healthCareFriend) {
        isHealthCareFriend = healthCareFriend;
    }

    public boolean getIsInviting() {
        return isInviting;
    }

    /**
     * This one is named setInviting, unlike the setIs setters beside it, while its getter is
     * getIsInviting.
     */
    public void setInviting(boolean inviting) {
        isInviting = inviting;
    }

    public boolean getIsWaitConfirm() {
        return isWaitConfirm;
    }

    public void setIsWaitConfirm(boolean waitConfirm) {
        isWaitConfirm = waitConfirm;
    }
}
