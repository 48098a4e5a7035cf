/*
 * Gson-mapped request body that pairs a list of friend share settings with a relationship code and
 * an update type, on top of the sender and receiver fields from RelationshipBasePayload.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 更新好友和群組關聯和分享
 */
public class SharingAndRelationUpdatePayload  extends RelationshipBasePayload implements Serializable {

    /**
     * Unlike the int codes below, an unset list stays null, and Gson omits null fields from its
     * output unless serializeNulls is enabled.
     */
    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> shareSettingList;

    /**
     * Both int codes default to 0, and Gson writes 0 into the JSON when they are never set.
     */
    @SerializedName("RELATION_SHIP")
    private int relationship;

    @SerializedName("UpdateType")
    private int updateType;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public List<FriendShareSettingAttribute> getShareSettingList() {
        return shareSettingList;
    }

    public void setShareSettingList(List<FriendShareSettingAttribute> shareSettingList) {
        this.shareSettingList = shareSettingList;
    }

}
