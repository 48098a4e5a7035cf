/*
 * Bundles friend lists, relationship options as BaseEnum pairs and group profiles as Gson maps
 * them from one JSON object, with a getter and setter per list. Friends arrive in three lists
 * under separate keys: a general list, one for friends and one for groups.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelativeBasicDataViewModel implements Serializable {
    /**
     * Gson matches these lower-case keys exactly, and "relationship" and "groupList" map to fields
     * with other names, so a field can be renamed without touching the JSON, but a key cannot.
     */
    @SerializedName("asusFriends")
    private List<AsusFriend> asusFriends;
    @SerializedName("relationship")
    private List<BaseEnum> relationShips;

    @SerializedName("groupList")
    private List<GroupProfile> groups;

    @SerializedName("asusFriendsForFriend")
    private List<AsusFriend> asusFriendsForFriend;

    @SerializedName("asusFriendsForGroup")
    private List<AsusFriend> asusFriendsForGroup;

    public List<AsusFriend> getAsusFriends() {
        return asusFriends;
    }

    public void setAsusFriends(List<AsusFriend> asusFriends) {
        this.asusFriends = asusFriends;
    }

    public List<BaseEnum> getRelationShips() {
        return relationShips;
    }

    public void setRelationShips(List<BaseEnum> relationShips) {
        this.relationShips = relationShips;
    }

    public List<GroupProfile> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupProfile> groups) {
        this.groups = groups;
    }

    public List<AsusFriend> getAsusFriendsForFriend() {
        return asusFriendsForFriend;
    }

    public void setAsusFriendsForFriend(List<AsusFriend> asusFriendsForFriend) {
        this.asusFriendsForFriend = asusFriendsForFriend;
    }

    public List<AsusFriend> getAsusFriendsForGroup() {
        return asusFriendsForGroup;
    }

    public void setAsusFriendsForGroup(List<AsusFriend> asusFriendsForGroup) {
        this.asusFriendsForGroup = asusFriendsForGroup;
    }
}
