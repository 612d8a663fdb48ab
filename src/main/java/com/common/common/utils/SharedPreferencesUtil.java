/*
 * Reads and writes settings through one shared instance. Each call opens the private
 * "common_settings" file through the current app.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.AppActivities;

/**
 * The app's key-value settings, kept in SharedPreferences.
 */
public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // The file is looked up on every call, so AppActivities.curApp() must return the app
        // whenever a setting is read or written.
        return AppActivities.curApp().getSharedPreferences("common_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, and the next read in this process already sees
        // the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
