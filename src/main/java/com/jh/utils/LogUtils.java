package com.jh.utils;

import android.util.Log;

/**
 * Debug log of the ad modules.
 */
public class LogUtils {
    private static final String TAG = "DBT-AD";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
