// Stand-in for the Amazon APS SDK: app registration, done at once for a non-empty app key.
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

public class AdRegistration {
    private static AdRegistration instance;

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null && !TextUtils.isEmpty(appKey)) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
