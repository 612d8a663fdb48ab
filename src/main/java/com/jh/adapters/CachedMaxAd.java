package com.jh.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * A MAX ad whose load outlived its bidding round, parked (MaxAdCache) for the next request of
 * the same placement. As review listener it learns the ad and its creative id when they arrive,
 * and hands them on to the listener of the adapter that took it.
 */
public class CachedMaxAd implements MaxAdReviewListener {
    private final String key;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private String creativeId = "";
    private MaxAd adInfo;
    private MaxAdReviewListener maxAdReviewListener;
    private long startRotaRequestTime;

    public CachedMaxAd(String key, MaxInterstitialAd interstitialAd) {
        this.key = key;
        this.interstitialAd = interstitialAd;
    }

    public CachedMaxAd(String key, MaxRewardedAd rewardedAd) {
        this.key = key;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        this.creativeId = creativeId;
        this.adInfo = ad;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }

    /** True once the parked ad finished loading. */
    public boolean isLoadAds() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return rewardedAd != null && rewardedAd.isReady();
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
