/*
 * Reads and clears the cached login, a JSON string held in SharedPreferencesUtil. readCachedInfo
 * never returns null, and getUserInfo builds a UserInfo only when "userId" is present.
 */
package com.common.account.utils;

import android.text.TextUtils;

import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The account info an earlier login cached on the device (setting "account_cached_info", a JSON
 * object with "userId" and "token").
 */
public class LocalAccount {
    private static final String KEY = "account_cached_info";

    public Map<String, Object> readCachedInfo() {
        String json = SharedPreferencesUtil.getInstance().getString(KEY, "");
        Map<String, Object> info = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
                }.getType());
        // Both an empty setting and JSON that parses to null become an empty map.
        return info == null ? new HashMap<>() : info;
    }

    public void clear() {
        // Clears by storing "" rather than removing the key, which readCachedInfo treats the same
        // as absent.
        SharedPreferencesUtil.getInstance().putString(KEY, "");
    }

    public UserInfo getUserInfo() {
        Map<String, Object> info = readCachedInfo();
        if (info.get("userId") == null) {
            return null;
        }
        // String.valueOf turns a token missing from the cache into the text "null".
        return new UserInfo(String.valueOf(info.get("userId")), String.valueOf(info.get("token")));
    }
}
