package com.common.pay;

import android.util.Log;

/**
 * Log of the pay module.
 */
public class PK_2 {

    public static void ke(String tag, String msg) {
        Log.d(tag, msg);
    }
}
