// Stand-in for the InMobi SDK: init answers on the main looper, success for a non-empty account id
// and an error for an empty one.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InMobiSdk {
    public static void init(Context context, String accountId, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                TextUtils.isEmpty(accountId) ? new Error("account id is empty") : null));
    }
}
