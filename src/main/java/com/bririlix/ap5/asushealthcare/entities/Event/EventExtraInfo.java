/*
 * Carries the optional sub-objects nested under an event's ExtraInfo key: a baby's user profile, a
 * group and a managed device profile, each a Gson-mapped type. Any of them stays null when the
 * JSON omits its key, so callers must check before use.
 */
package com.bririlix.ap5.asushealthcare.entities.Event;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventExtraInfo implements Serializable {

    @SerializedName("BabyUserProfile")
    private UserProfile babyUserProfile;

    /**
     * Uses the full Group type, which extends GroupProfile and carries the whole member record,
     * not just a group id.
     */
    @SerializedName("UserGroup")
    private Group userGroup;

    @SerializedName("ManagedDeviceProfile")
    private DeviceProfile managedDeviceProfile;

    public UserProfile getBabyUserProfile() {
        return babyUserProfile;
    }

    public void setBabyUserProfile(UserProfile babyUserProfile) {
        this.babyUserProfile = babyUserProfile;
    }

    public Group getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(Group userGroup) {
        this.userGroup = userGroup;
    }

    public DeviceProfile getManagedDeviceProfile() {
        return managedDeviceProfile;
    }

    public void setManagedDeviceProfile(DeviceProfile managedDeviceProfile) {
        this.managedDeviceProfile = managedDeviceProfile;
    }
}
