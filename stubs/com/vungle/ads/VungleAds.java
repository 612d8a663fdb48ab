// Stand-in for the Vungle SDK: init answers on the main looper, success for a non-empty app id and
// an SDK error for an empty one.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VungleAds {
    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onError(new VungleError(6, "app id is empty"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
