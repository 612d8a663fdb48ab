// Stand-in for the Maticoo SDK: interstitials by placement id. A load answers on the main looper: it
// fills when the placement id is non-empty, else fails with an SDK error. Show answers displayed,
// then closed (or a display error when nothing is loaded), in order on the main looper.
package com.maticoo.sdk.ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InterstitialAd {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = listeners.get(placementId);
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onAdLoadFailed(placementId, new Error(2001, "empty placement id"));
                    return;
                }
                ready.add(placementId);
                listener.onAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(final String placementId) {
        final boolean loaded = ready.remove(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = listeners.get(placementId);
                if (listener == null) {
                    return;
                }
                if (!loaded) {
                    listener.onAdDisplayFailed(placementId, new Error(2002, "ad not ready"));
                    return;
                }
                listener.onAdDisplayed(placementId);
                listener.onAdClosed(placementId);
            }
        });
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
