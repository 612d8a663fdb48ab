package com.jh.adapters;

import com.jh.utils.LogUtils;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

/**
 * A TradPlus ad parked in AdCacheManager under its key. It takes over the ad's listener: a
 * finished load keeps the ad info and marks the ad loaded; a failed load removes the entry from
 * the pool. The adapter that reuses the ad sets its own listener again.
 */
public class CachedAd {
    private static final String TAG = "TradPlus CachedAd ";

    private final String key;
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    private boolean isLoadAds;
    private TPAdInfo adInfo;
    private long startRotaRequestTime;

    public CachedAd(String key, TPInterstitial tpInterstitial) {
        this.key = key;
        this.tpInterstitial = tpInterstitial;
        tpInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                onLoaded(tpAdInfo);
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                onFailed(tpAdError);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            }
        });
    }

    public CachedAd(String key, TPReward tpReward) {
        this.key = key;
        this.tpReward = tpReward;
        tpReward.setAdListener(new RewardAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                onLoaded(tpAdInfo);
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                onFailed(tpAdError);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdReward(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            }
        });
    }

    private void onLoaded(TPAdInfo tpAdInfo) {
        LogUtils.LogDByDebug(TAG + key + " loaded");
        adInfo = tpAdInfo;
        isLoadAds = true;
    }

    private void onFailed(TPAdError tpAdError) {
        LogUtils.LogDByDebug(TAG + key + " load failed " + tpAdError.getErrorCode() + " " + tpAdError.getErrorMsg());
        AdCacheManager.removeTradplusAds(key);
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }

    public TPAdInfo getAdInfo() {
        return adInfo;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }
}
