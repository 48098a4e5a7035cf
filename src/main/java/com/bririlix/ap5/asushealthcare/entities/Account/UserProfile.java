/*
 * Carries a signed-in customer's profile as Gson maps it from and to JSON, including biodata
 * readings, device profile lists and membership flags. Gender is stored as a letter code but set
 * and read as an int, and the birthday is stored in a dash date-time text while callers read and
 * write a slash date. Height, weight and their units are not in the JSON keys; they stay zero
 * until applyBiodatas copies them out of the biodata list, so that call must follow loading before
 * those getters mean anything. Date parse failures are reported through LogService with the
 * customer ID.
 */
package com.bririlix.ap5.asushealthcare.entities.Account;

import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class UserProfile implements Serializable {
    @SerializedName("CusID")
    private String cusID;
    @SerializedName("Ticket")
    private String ticket;
    @SerializedName("NICK_NAME")
    private String nickName;
    @SerializedName("LOGIN")
    private String login;
    @SerializedName("EMAIL")
    private String email;
    @SerializedName("GENDER")
    private String gender;
    @SerializedName("COUNTRY")
    private int country;
    @SerializedName("BIRTHDAY")
    private String birthday;
    @SerializedName("PIC")
    private String pic;

    @SerializedName("UserBiodatas")
    private List<UserBiodata> userBiodatas;

    @SerializedName("DeviceProfiles")
    private List<DeviceProfile> deviceProfiles;
    @SerializedName("BindingAdAccount")
    private String bindingAdAccount;
    @SerializedName("AssignableDeviceProfiles")
    private List<DeviceProfile> assignBleDeviceProfileList;
    @SerializedName("IsHealthCareMember")
    private boolean isHealthCareMember;
    @SerializedName("AccessToken")
    private String accessToken;

    @SerializedName("PROFILE_TYPE")
    private int profileType;

    @SerializedName("ReportYearsAll")
    private String reportYearsAll;

    /**
     * Without SerializedName, Gson matches these by their own field names, so they hold what
     * applyBiodatas copied in and keep it through a Gson round trip such as the cached profile in
     * LoginData.
     */
    private int weight;
    private int height;
    private int weightunit;
    private int heightunit;

    public String getTicket() {
        return ticket;
    }
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStrGender() {
        return gender;
    }

    public int getGender() {
        int gender;
        // String.valueOf turns a null gender into the text "null", so a missing value falls to the
        // default and reads as 0 like "M"; "F" gives 1 and "O" gives 2.
        switch (String.valueOf(this.gender)) {
            case "F":
                gender = 1;
                break;
            case "O":
                gender = 2;
                break;
            case "M":
            default:
                gender = 0;
        }
        return gender;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    /**
     * This is the inverse of getGender: 1 stores "F", 2 stores "O", and 0 or any other number
     * stores "M", so setGender(7) followed by getGender() returns 0.
     */
    public void setGender(int gender) {
        switch (gender) {
            case 1:
                this.gender = "F";
                break;
            case 2:
                this.gender = "O";
                break;
            case 0:
            default:
                this.gender = "M";
        }
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Every "T" in the stored field is replaced with a space and written back, so
     * "1990-05-03T00:00:00" becomes "1990-05-03 00:00:00" and is returned as "1990/05/03". A null
     * field returns an empty string, and a parse failure is logged and also returns an empty
     * string.
     */
    public String getBirthday() {
        if (birthday == null)
            return "";
        this.birthday = this.birthday.replace("T", " ");
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(originFormat.parse(birthday));
        } catch (ParseException ex) {
            LogService logService = new LogService();
            logService.postErrorMessage(cusID, "UserProfile->getBirthday(" + birthday + "):", null, ex);
        }
        return "";
    }

    /**
     * This takes a slash date such as "1990/05/03" and stores "1990-05-03 00:00:00". An empty
     * string leaves the field unchanged, and on a parse failure the old value is kept and the
     * error is logged.
     */
    public void setBirthday(String birthday) {
        if ("".equals(birthday))
            return;
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            this.birthday = sdf.format(originFormat.parse(birthday));
        } catch (ParseException ex) {
            LogService logService = new LogService();
            logService.postErrorMessage(cusID, "UserProfile->setBirthday(" + birthday + "):", null, ex);
        }

    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<UserBiodata> getUserBiodatas() {
        return userBiodatas;
    }

    public void setUserBiodatas(List<UserBiodata> userBiodatas) {
        this.userBiodatas = userBiodatas;
    }

    /**
     * Scans the whole list and, for each entry whose record type matches the height or weight
     * constant, copies its truncated value and unit. With several entries of one type the last one
     * wins, and types matching neither are ignored. A null list leaves the four fields as they
     * were.
     */
    public void applyBiodatas() {

        if (this.userBiodatas != null) {
            for (int i = 0; i < this.userBiodatas.size(); i++) {
                if (this.userBiodatas.get(i).getRecord_type() == Constants.UserBioData.height) {
                    this.height = this.userBiodatas.get(i).getValue();
                    this.heightunit = this.userBiodatas.get(i).getUnit();

                } else if (this.userBiodatas.get(i).getRecord_type() == Constants.UserBioData.weight) {
                    this.weight = this.userBiodatas.get(i).getValue();
                    this.weightunit = this.userBiodatas.get(i).getUnit();
                }
            }
        }
    }

    public boolean getIsHealthCareMember() {
        return isHealthCareMember;
    }

    public void setHealthCareMember(boolean healthCareMember) {
        isHealthCareMember = healthCareMember;

    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * This is zero until applyBiodatas finds a weight entry; no setter exists for the value
     * itself, only for its unit.
     */
    public int getWeight() {
        return this.weight;
    }

    public int getWeightUnit() {
        return this.weightunit;
    }

    public void setWeightUnit(int weightunit) {
        this.weightunit = weightunit;
    }

    public int getHeight() {
        return this.height;
    }

    public int getHeightUnit() {
        return this.heightunit;
    }

    public void setHeightUnit(int heightunit) {
        this.heightunit = heightunit;
    }

    public List<DeviceProfile> getDeviceProfiles() {
        return deviceProfiles;
    }

    public void setDeviceProfiles(List<DeviceProfile> deviceProfiles) {
        this.deviceProfiles = deviceProfiles;
    }

    public String getBindingAdAccount() {
        return bindingAdAccount;
    }

    public void setBindingAdAccount(String bindingAdAccount) {
        this.bindingAdAccount = bindingAdAccount;
    }

    public List<DeviceProfile> getAssignBleDeviceProfileList() {
        return assignBleDeviceProfileList;
    }

    public void setAssignBleDeviceProfileList(List<DeviceProfile> assignBleDeviceProfileList) {
        this.assignBleDeviceProfileList = assignBleDeviceProfileList;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getReportYearsAll() {
        return reportYearsAll;
    }

    public void setReportYearsAll(String reportYearsAll) {
        this.reportYearsAll = reportYearsAll;
    }
}
