// Stand-in for the AppLovin MAX SDK: a rewarded ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Each call builds a new object here, while the SDK hands back one shared instance per ad unit
     * id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    /** The stand-in serves the same ad whatever an APS bid says. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /** The stand-in serves the same ad whatever the parameters. */
    public void setExtraParameter(String key, String value) {
    }

    /** Fills on the main looper when the unit id is non-empty, else fails. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, new MaxError(-1, "invalid ad unit id"));
                    }
                    return;
                }
                loadedAd = new MaxAd(adUnitId, null);
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated("creative_" + adUnitId, loadedAd);
                }
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Displayed, revenue paid, rewarded, hidden, in order on the main looper. */
    public void showAd(Activity activity) {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onAdDisplayFailed(null, new MaxError(-23, "ad not ready"));
                    return;
                }
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                // The empty MaxReward is granted right after display here, while the SDK grants it
                // only when the user earns it and calls onAdHidden when the ad is closed.
                listener.onUserRewarded(ad, new MaxReward());
                listener.onAdHidden(ad);
            }
        });
    }
}
