/*
 * Has one entry point for each of three MAX ad kinds. Each looks up the Amazon slot, picks an APS
 * size and wraps its ad's setLocalExtraParameter in an ExtraTarget. requestBid then runs one
 * asynchronous APS request and writes either the response or the error through that target.
 * Nothing here waits for the answer, and the parameter is set whenever the callback arrives.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.BaseActivityHelper;
import com.jh.utils.LogUtils;

import config.AdzConfig;

/**
 * Lets Amazon (APS) bid inside MAX: when the online config names an Amazon slot for the ad zone
 * ("amazon_slot_" + adzCode), an APS bid is requested for the MAX ad and its answer handed to the
 * ad as the local extra parameter "amazon_ad_response" (or "amazon_ad_error"), which MAX reads
 * at load. Without a slot nothing is done.
 */
public class AmazonBiddingManager {
    private static AmazonBiddingManager instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized AmazonBiddingManager getInstance() {
        if (instance == null) {
            instance = new AmazonBiddingManager();
        }
        return instance;
    }

    /**
     * Lets a single requestBid serve banners, interstitials and rewarded ads, whose
     * setLocalExtraParameter methods share no common type here.
     */
    private interface ExtraTarget {
        void set(String key, Object value);
    }

    public void addMaxAmazonBanner(Context ctx, AdzConfig adzConfig, final MaxAdView adView) {
        String slot = getSlot(adzConfig);
        if (!TextUtils.isEmpty(slot)) {
            // Banners always bid at the fixed 320x50 size.
            requestBid(new DTBAdSize(320, 50, slot), new ExtraTarget() {
                @Override
                public void set(String key, Object value) {
                    adView.setLocalExtraParameter(key, value);
                }
            });
        }
    }

    public void addMaxAmazonInterstitial(Context ctx, AdzConfig adzConfig, final MaxInterstitialAd interstitialAd) {
        String slot = getSlot(adzConfig);
        if (!TextUtils.isEmpty(slot)) {
            requestBid(new DTBAdSize.DTBInterstitialAdSize(slot), new ExtraTarget() {
                @Override
                public void set(String key, Object value) {
                    interstitialAd.setLocalExtraParameter(key, value);
                }
            });
        }
    }

    public void addMaxAmazonVideo(Context ctx, AdzConfig adzConfig, final MaxRewardedAd rewardedAd) {
        String slot = getSlot(adzConfig);
        if (!TextUtils.isEmpty(slot)) {
            // Rewarded ads ask APS for an interstitial-size bid, the same size as interstitials.
            requestBid(new DTBAdSize.DTBInterstitialAdSize(slot), new ExtraTarget() {
                @Override
                public void set(String key, Object value) {
                    rewardedAd.setLocalExtraParameter(key, value);
                }
            });
        }
    }

    private String getSlot(AdzConfig adzConfig) {
        // Empty when the online config has no value for this ad zone, which makes every caller
        // skip the bid; for example adzCode 123 reads "amazon_slot_123".
        return BaseActivityHelper.getOnlineConfigParams("amazon_slot_" + adzConfig.adzCode);
    }

    private void requestBid(DTBAdSize size, final ExtraTarget target) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(size);
        // loadAd returns at once, and the extra parameter is set later from whichever callback APS
        // calls.
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                LogUtils.LogDByDebug("Amazon bid for MAX failed " + adError.getMessage());
                // The AdError object itself is handed to MAX, under a different key from a
                // successful bid.
                target.set("amazon_ad_error", adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                // The whole DTBAdResponse is handed over for MAX to read at load.
                target.set("amazon_ad_response", dtbAdResponse);
            }
        });
    }
}
