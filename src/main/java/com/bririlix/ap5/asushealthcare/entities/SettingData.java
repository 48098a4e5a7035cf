/*
 * Keeps one shared instance that stores two strings in the "SETTINGS" SharedPreferences file: the
 * last selected device and the last selected blood oxygen device. Reads return an empty string
 * when nothing was saved, and each save commits synchronously.
 */
package com.bririlix.ap5.asushealthcare.entities;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingData {
    private static final String PREFS_NAME = "SETTINGS";
    private static final String LAST_SELECTED_DEVICE = "LAST_SELECTED_DEVICE";
    private static final String LAST_SELECTED_BLOOD_OXYGEN_DEVICE = "LAST_SELECTED_BLOOD_OXYGEN_DEVICE";

    private static SharedPreferences mPrefs;
    private static SettingData mSettingData = null;

    /**
     * Mode 0 is MODE_PRIVATE; the static prefs handle is shared by every instance and reassigned
     * on each construction.
     */
    public SettingData(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static SettingData getInstance(Context context) {
        if (mSettingData == null)
            mSettingData = new SettingData(context);

        return mSettingData;
    }

    public String getLastSelectedBloodOxygenDevice() {
        // Load from the cache
        String resultJSON = mPrefs.getString(LAST_SELECTED_BLOOD_OXYGEN_DEVICE, "");
        return resultJSON;
    }

    public String getLastSelectedDevice() {
        // Load from the cache
        String resultJSON = mPrefs.getString(LAST_SELECTED_DEVICE, "");
        return resultJSON;
    }

    public void saveLastSelectedBloodOxygenDevice(String item) {
        mPrefs.edit().putString(LAST_SELECTED_BLOOD_OXYGEN_DEVICE, item).commit();
    }

    public void saveLastSelectedDevice(String item) {
        mPrefs.edit().putString(LAST_SELECTED_DEVICE, item).commit();
    }

    /**
     * Clears every key in the file, so both saved selections read back as empty strings
     * afterwards.
     */
    public void clear() {
        mPrefs.edit().clear().commit();
    }
}
