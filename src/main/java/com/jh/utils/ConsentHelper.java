package com.jh.utils;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The user's GDPR answers, kept in the app's settings: whether the user is in the EEA and whether
 * personal ads are allowed.
 */
public class ConsentHelper {
    public static final String KEY_LOCATION_EEA = "consent_location_eea";
    public static final String KEY_ALLOW_PERSONAL_ADS = "consent_allow_personal_ads";

    private static final ConsentHelper instance = new ConsentHelper();

    public static ConsentHelper getInstance() {
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_LOCATION_EEA, false);
    }

    public boolean isAllowPersonalAds(Context context) {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_ALLOW_PERSONAL_ADS, false);
    }
}
