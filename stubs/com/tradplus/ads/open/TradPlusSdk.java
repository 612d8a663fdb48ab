// Stand-in for the TradPlus SDK: init always succeeds, answered on the main looper.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TradPlusSdk {
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static void initSdk(Context context, String appId, TradPlusInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
