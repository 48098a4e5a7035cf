/*
 * Gson-mapped payload that carries a list of friend share settings and a list of friends on top of
 * the sender, receiver, source and language fields from RelationshipBasePayload. Each setter
 * stores the list reference it is given, and each getter returns that same reference without
 * copying.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FriendPayload extends RelationshipBasePayload implements Serializable {

    /**
     * An unset or absent list stays null rather than empty.
     */
    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> shareSettingList;

    @SerializedName("ASUS_FRIENDS")
    private List<AsusFriend> asusFriends;

    public List<FriendShareSettingAttribute> getShareSettingList() {
        return shareSettingList;
    }

    public void setShareSettingList(List<FriendShareSettingAttribute> shareSettingList) {
        this.shareSettingList = shareSettingList;
    }

    public List<AsusFriend> getAsusFriends() {
        return asusFriends;
    }

    public void setAsusFriends(List<AsusFriend> asusFriends) {
        this.asusFriends = asusFriends;
    }

}
