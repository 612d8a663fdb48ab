// Stand-in for the IronSource LevelPlay SDK: init, the impression listener, and manual-load rewarded
// video. Init succeeds through its callback. A load answers on the main looper: it fills when the
// SDK was initialised with a non-empty app key, else fails with an SDK error. Show answers opened,
// impression data, rewarded, closed in order on the main looper.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static String appKey;
    private static AdInfo loadedAd;

    public static void init(Context context, String key, final InitializationListener listener) {
        appKey = key;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    rewardedListener.onAdLoadFailed(new IronSourceError(508, "init failed"));
                    return;
                }
                // Every fill here carries the same network, instance and revenue of 0.002. In the
                // real SDK these come from the ad that won the auction.
                loadedAd = new AdInfo("ironsource", "rewarded_video", "Bidding", "0", 0.002);
                rewardedListener.onAdReady(loadedAd);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return loadedAd != null;
    }

    /**
     * Nothing is put on screen here: the reward is reported right after the ad opens, and a click
     * is never reported. The real SDK plays a full-screen video and rewards only after the user
     * has watched it.
     */
    public static void showRewardedVideo() {
        final AdInfo ad = loadedAd;
        loadedAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    rewardedListener.onAdShowFailed(new IronSourceError(509, "no ads to show"), null);
                    return;
                }
                rewardedListener.onAdOpened(ad);
                for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
                    listener.onImpressionSuccess(new ImpressionData(ad.getAdNetwork(), ad.getRevenue(), "BID"));
                }
                rewardedListener.onAdRewarded(new Placement(), ad);
                rewardedListener.onAdClosed(ad);
            }
        });
    }
}
