/*
 * Exactly one of the two ad fields is set, by whichever constructor ran, and the other stays null,
 * so callers must use the getter that matches the ad type. Show-time callbacks do nothing while
 * the ad is parked. The rotation start time is only stored for the caller.
 */
package com.jh.adapters;

import com.jh.utils.LogUtils;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

/**
 * A TradPlus ad parked in AdCacheManager under its key. It becomes the ad's listener: a
 * finished load keeps the ad info and marks the ad loaded; a failed load removes the entry from
 * the pool. The adapter that reuses the ad sets its own listener again.
 */
public class CachedAd implements RewardAdListener {
    private static final String TAG = "TradPlus CachedAd ";

    /**
     * onAdFailed removes the pool entry by this key, so it must match the key the ad was put
     * under.
     */
    private final String key;
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    /**
     * Set once on load and never cleared here, so it stays true after the ad is used.
     */
    private boolean isLoadAds;
    private TPAdInfo adInfo;
    private long startRotaRequestTime;

    public CachedAd(String key, TPInterstitial tpInterstitial) {
        this.key = key;
        this.tpInterstitial = tpInterstitial;
        // This replaces whatever listener the ad had. Until an adapter sets its own, every
        // callback of this ad comes to this object.
        tpInterstitial.setAdListener(this);
    }

    public CachedAd(String key, TPReward tpReward) {
        this.key = key;
        this.tpReward = tpReward;
        tpReward.setAdListener(this);
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {
        LogUtils.LogDByDebug(TAG + key + " loaded");
        adInfo = tpAdInfo;
        isLoadAds = true;
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {
        LogUtils.LogDByDebug(TAG + key + " load failed " + tpAdError.getErrorCode() + " " + tpAdError.getErrorMsg());
        // Removal goes by key, so whatever entry is under this key at that moment leaves the pool.
        AdCacheManager.removeTradplusAds(key);
    }

    /**
     * Impression, click, close, reward and video callbacks need no handling while the ad is only
     * parked.
     */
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
        // Null until onAdLoaded has run.
        return adInfo;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        // Kept for the caller; nothing in this class reads it.
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }
}
