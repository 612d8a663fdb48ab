package com.common.pay;

import android.util.Log;

/**
 * Log of the pay module.
 */
public class PayLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
