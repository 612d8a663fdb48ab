/*
 * Builds a map from login name ("Wechat" or "QQ") to LoginKey, with an entry only where the
 * "<name>_appId" meta-data entry is non-empty. A non-Context argument, a failed package lookup or
 * a missing meta-data bundle gives an empty or partial map instead of an error. Callers must
 * therefore treat a missing name as that login being unconfigured.
 */
package com.common.account.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.account.bean.LoginKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app keys of the third-party logins from the app's manifest meta-data
 * ("Wechat_appId", "QQ_appId").
 */
public class AppKeyLoader {

    public static Map<String, LoginKey> loadKeys(Object activity) {
        Map<String, LoginKey> keys = new HashMap<>();
        // The parameter is typed Object, so null or any non-Context value returns the empty map.
        if (!(activity instanceof Context)) {
            return keys;
        }
        Context context = (Context) activity;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            for (String name : new String[]{"Wechat", "QQ"}) {
                // metaData is null when the manifest declares no meta-data. getString yields null
                // for an entry stored as a non-string value, which is then skipped like a missing
                // one.
                String appId = metaData == null ? null : metaData.getString(name + "_appId");
                if (!TextUtils.isEmpty(appId)) {
                    keys.put(name, new LoginKey(appId));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup throws before any key is added, so this path returns an empty map.
            LoginConfig.log("loadKeys " + e);
        }
        return keys;
    }
}
