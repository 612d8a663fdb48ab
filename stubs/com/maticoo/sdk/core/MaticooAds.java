// Stand-in for the Maticoo SDK: init (succeeds through its callback on the main looper) and the GDPR
// consent setter (logged).
package com.maticoo.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;

public class MaticooAds {
    public static void init(Activity activity, InitConfiguration configuration, final InitCallback callback) {
        Log.d("Maticoo", "init " + configuration.getAppKey());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void setGDPRConsent(boolean consent) {
        Log.d("Maticoo", "setGDPRConsent " + consent);
    }
}
