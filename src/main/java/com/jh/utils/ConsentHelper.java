package com.jh.utils;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The user's GDPR state as the app's consent flow stored it in the app's settings: whether the user
 * is located in the EEA, and whether they allowed personalised ads.
 */
public class ConsentHelper {
    private static final String KEY_LOCATION_EEA = "consent_location_eea";
    private static final String KEY_ALLOW_PERSONAL_ADS = "consent_allow_personal_ads";

    private static ConsentHelper instance;

    public static synchronized ConsentHelper getInstance() {
        if (instance == null) {
            instance = new ConsentHelper();
        }
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_LOCATION_EEA, false);
    }

    /** Without a stored answer personalised ads count as not allowed. */
    public boolean isAllowPersonalAds(Context context) {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_ALLOW_PERSONAL_ADS, false);
    }
}
