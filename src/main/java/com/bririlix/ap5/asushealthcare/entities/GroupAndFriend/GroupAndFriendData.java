/*
 * Top-level container for a group-and-friend response: the care list as Baby entries, group
 * members as Group, user friends as Friend, and a list of assignable devices. Each list stays null
 * when its key is missing, so callers must check before iterating.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupAndFriendData implements Serializable {

    @SerializedName("CareLists")
    private List<Baby> careLists;

    @SerializedName("GroupUsers")
    private List<Group> groupUsers;

    @SerializedName("UserFriends")
    private List<Friend> userFriends;

    /**
     * Filled from the AssignableForaDevices key, not from AssignableDeviceProfiles as in Baby or
     * from the unannotated field in Group.
     */
    @SerializedName("AssignableForaDevices")
    private List<DeviceProfile> assignBleDeviceProfileList;

    public List<DeviceProfile> getAssignBleDeviceProfileList() {
        return assignBleDeviceProfileList;
    }

    public void setAssignBleDeviceProfileList(List<DeviceProfile> assignBleDeviceProfileList) {
        this.assignBleDeviceProfileList = assignBleDeviceProfileList;
    }

    public List<Baby> getCareLists() {
        return careLists;
    }

    public void setCareLists(List<Baby> careLists) {
        this.careLists = careLists;
    }

    public List<Group> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<Group> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public List<Friend> getUserFriends() {
        return userFriends;
    }

    public void setUserFriends(List<Friend> userFriends) {
        this.userFriends = userFriends;
    }
}
