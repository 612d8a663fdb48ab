// Stand-in for the Maticoo SDK: rewarded videos by placement id. A load answers on the main looper: it
// fills when the placement id is non-empty, else fails with an SDK error. Show answers showed,
// started, rewarded, completed, closed (or a show error when nothing is loaded), in order on the
// main looper.
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardedVideoAd {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = listeners.get(placementId);
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onRewardedVideoAdLoadFailed(placementId, new Error(2001, "empty placement id"));
                    return;
                }
                ready.add(placementId);
                listener.onRewardedVideoAdLoadSuccess(placementId);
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
                RewardedVideoListener listener = listeners.get(placementId);
                if (listener == null) {
                    return;
                }
                if (!loaded) {
                    listener.onRewardedVideoAdShowFailed(placementId, new Error(2002, "ad not ready"));
                    return;
                }
                listener.onRewardedVideoAdShowed(placementId);
                listener.onRewardedVideoAdStarted(placementId);
                listener.onRewardedVideoAdRewarded(placementId);
                listener.onRewardedVideoAdCompleted(placementId);
                listener.onRewardedVideoAdClosed(placementId);
            }
        });
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
