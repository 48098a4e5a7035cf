/*
 * Groups one device's profile with the user profiles tied to it: a single owner, a list of
 * managers and a list of users, all mapped from JSON by Gson. Because the class is Serializable,
 * every nested profile type must be Serializable too for Java serialization to succeed.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable{

    @SerializedName("DeviceProfile")
    private DeviceProfile deviceProfile;
    /**
     * Both lists stay null rather than empty when their keys are missing, so callers must check
     * for null before iterating.
     */
    @SerializedName("ManagerProfiles")
    private List<UserProfile> managerProfiles;
    @SerializedName("OwnerProfile")
    private UserProfile ownerProfile;
    @SerializedName("UserProfiles")
    private List<UserProfile> userProfiles;

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public List<UserProfile> getManagerProfiles() {
        return managerProfiles;
    }

    public void setManagerProfiles(List<UserProfile> managerProfiles) {
        this.managerProfiles = managerProfiles;
    }

    public UserProfile getOwnerProfile() {
        return ownerProfile;
    }

    public void setOwnerProfile(UserProfile ownerProfile) {
        this.ownerProfile = ownerProfile;
    }

    public List<UserProfile> getUserProfiles() {
        return userProfiles;
    }

    public void setUserProfiles(List<UserProfile> userProfiles) {
        this.userProfiles = userProfiles;
    }
}
