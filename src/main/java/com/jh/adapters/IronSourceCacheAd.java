package com.jh.adapters;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

/**
 * An IronSource rewarded load that outlived its request. It takes over the SDK's rewarded listener
 * and keeps the ad info once the load finishes; a failed load leaves the pool, so the next request
 * loads again. Only rewarded video (adzType 4) is cached.
 */
public class IronSourceCacheAd {
    private final String key;
    private volatile boolean isLoadAds;
    private AdInfo videoAdInfo;
    private long startRotaRequestTime;

    public IronSourceCacheAd(String key, int adzType) {
        this.key = key;
        IronSource.setLevelPlayRewardedVideoManualListener(cacheListener);
    }

    private final LevelPlayRewardedVideoManualListener cacheListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdReady(AdInfo adInfo) {
            videoAdInfo = adInfo;
            isLoadAds = true;
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            IronSourceAdsPool.removeIronSourceAds(key);
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
        }
    };

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public AdInfo getVideoAdInfo() {
        return videoAdInfo;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
