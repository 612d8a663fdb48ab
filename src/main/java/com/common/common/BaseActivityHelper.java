package com.common.common;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * Online configuration: the values the app's remote config delivered, kept in the app's settings.
 */
public class BaseActivityHelper {

    public static String getOnlineConfigParams(String key) {
        return SharedPreferencesUtil.getInstance().getString(key, "");
    }
}
