/*
 * Keeps one process-wide instance that caches the signed-in user's profile as Gson JSON in the
 * "LOGIN" SharedPreferences file. Setting a profile only serializes it into memory; saveLoginData
 * must follow to write it, and getLoginUserProfile reads back what was last saved, not what was
 * last set.
 */
package com.bririlix.ap5.asushealthcare.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.google.gson.Gson;

public class LoginData {
    private static final String PREFS_NAME = "LOGIN";
    private static final String USERPROFILE = "LOGIN_MEMBER";
    private static final String IS_HEALTHCARE_MEMBER = "IS_HEALTHCARE_MEMBER";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    private static SharedPreferences mPrefs;
    private static LoginData mLoginData = null;

    private String loginMember = "";
    private boolean isHealthcareMember = false;
    private String accessToken = "";

    //Prevent the class is re-instantiated...
    private LoginData(Context context) {
        // Mode 0 is MODE_PRIVATE. The static prefs handle is assigned here, so it exists only
        // after getInstance has run once.
        mPrefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static LoginData getInstance(Context context) {
        if (mLoginData == null)
            mLoginData = new LoginData(context);

        return mLoginData;
    }

    /**
     * Returns null when nothing is stored or when the JSON fails to parse; the parse error is only
     * printed.
     */
    public UserProfile getLoginUserProfile() {
        // Load the user profile from the cache
        String resultJSON = mPrefs.getString(USERPROFILE, "");
        UserProfile userProfile = null;
        if (!"".equals(resultJSON)) {
            try {
                userProfile = new Gson().fromJson(resultJSON, UserProfile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userProfile;
    }

    public void setLoginUserProfile(UserProfile userProfile) {
        this.loginMember = new Gson().toJson(userProfile);
    }

    public void saveLoginData() {
        mPrefs.edit().putString(USERPROFILE, loginMember).commit();
    }

    /**
     * Removes every key in this preferences file. The in-memory JSON stays set, so a later
     * saveLoginData writes it back.
     */
    public void clear() {
        mPrefs.edit().clear().commit();
    }
}
