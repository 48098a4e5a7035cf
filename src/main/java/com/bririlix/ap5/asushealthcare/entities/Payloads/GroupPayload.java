/*
 * Gson-mapped payload describing a group: its ID and name, a relationship code, its friends and
 * their share settings, plus the sender and receiver fields from RelationshipBasePayload. It is
 * Serializable through that base class without declaring the interface itself.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupPayload extends RelationshipBasePayload {

    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> shareSettingList;

    /**
     * A primitive int, so a missing RELATION_SHIP key leaves it at 0 rather than null.
     */
    @SerializedName("RELATION_SHIP")
    private int relationship;

    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a number arrives as a
     * Double (12 becomes 12.0) and a string arrives as a String.
     */
    @SerializedName("GROUP_ID")
    private Object groupID;

    @SerializedName("GROUP_NAME")
    private String groupName;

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

    public Object getGroupID() {
        return groupID;
    }

    public void setGroupID(Object groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

}
