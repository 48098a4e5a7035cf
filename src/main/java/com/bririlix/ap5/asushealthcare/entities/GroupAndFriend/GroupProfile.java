/*
 * Group id and name as Gson reads and writes them.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupProfile implements Serializable {
    /**
     * Object-typed like Friend's CusID: a JSON number arrives as a Double, so a cast or comparison
     * must allow for that.
     */
    @SerializedName("GROUP_ID")
    private Object groupID;
    @SerializedName("GROUP_NAME")
    private String groupName;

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
}
