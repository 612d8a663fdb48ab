package com.common.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * Online configuration: the values the app's remote config delivered, kept in the app's settings.
 */
public class BaseActivityHelper {

    public static String getOnlineConfigParams(String key) {
        return SharedPreferencesUtil.getInstance().getString(key, "");
    }

    /** The app version first installed on this device: the current version at the first call, kept in the settings. */
    public static String getInstallVersion(Context context) {
        String version = SharedPreferencesUtil.getInstance().getString("install_version", "");
        if (TextUtils.isEmpty(version)) {
            version = AppActivities.getVersionName(context);
            SharedPreferencesUtil.getInstance().putString("install_version", version);
        }
        return version;
    }
}
