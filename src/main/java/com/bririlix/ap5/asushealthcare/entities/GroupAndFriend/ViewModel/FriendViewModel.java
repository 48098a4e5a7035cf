/*
 * Carries a payload pairing share-setting attributes with a friend list. Gson fills both private
 * lists from the annotated JSON keys, and the accessors hand the same list references in and out
 * with no copying.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel;

import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FriendViewModel implements Serializable {
    /**
     * If a key is missing from the JSON, its list stays null, so callers must check before
     * iterating.
     */
    @SerializedName("FriendShareSettingAttributes")
    private List<FriendShareSettingAttribute> friendShareSettingAttributes;
    @SerializedName("UserFriends")
    private List<Friend> userFriends;

    public List<FriendShareSettingAttribute> getFriendShareSettingAttributes() {
        return friendShareSettingAttributes;
    }

    public void setFriendShareSettingAttributes(List<FriendShareSettingAttribute> friendShareSettingAttributes) {
        this.friendShareSettingAttributes = friendShareSettingAttributes;
    }

    public List<Friend> getUserFriends() {
        return userFriends;
    }

    public void setUserFriends(List<Friend> userFriends) {
        this.userFriends = userFriends;
    }
}
