package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App id of an SDK build: the host app declares it as the "app_id" meta-data of its manifest.
 */
public class AppIdUtils {

    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.get("app_id") == null ? "" : String.valueOf(info.metaData.get("app_id"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
