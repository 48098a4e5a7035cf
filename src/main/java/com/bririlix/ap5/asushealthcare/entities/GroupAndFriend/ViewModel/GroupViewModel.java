/*
 * Mirrors the friend payload for groups: the same share-setting attribute key sits beside a group
 * list. Gson binds both by the annotated names, and the accessors pass the list references through
 * unchanged.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel;

import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupViewModel implements Serializable {
    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> friendShareSettingAttributes;
    /**
     * The JSON key is GroupUsers while the field and accessors say userGroups; renaming the field
     * is harmless, but changing the key string breaks binding.
     */
    @SerializedName("GroupUsers")
    private List<Group> userGroups;

    public List<FriendShareSettingAttribute> getFriendShareSettingAttributes() {
        return friendShareSettingAttributes;
    }

    public void setFriendShareSettingAttributes(List<FriendShareSettingAttribute> friendShareSettingAttributes) {
        this.friendShareSettingAttributes = friendShareSettingAttributes;
    }

    public List<Group> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<Group> userGroups) {
        this.userGroups = userGroups;
    }
}
