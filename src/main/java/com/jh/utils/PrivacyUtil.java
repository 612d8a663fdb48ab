package com.jh.utils;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The user's age answer, kept in the app's settings.
 */
public class PrivacyUtil {
    public static final String KEY_AGE_RESTRICTED = "privacy_age_restricted";

    public static boolean isAgeRestrictedUser() {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_AGE_RESTRICTED, false);
    }
}
