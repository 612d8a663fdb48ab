package com.jh.adapters;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.utils.LogUtils;

import config.AdPlatConfig;

/**
 * Sets whether a MAX rewarded ad retries a failed load on its own: only under the ad zone's
 * request-optimisation rule 777 (the rule that also counts reloads in the revenue report).
 */
public class MaxVideoAutoRetry {
    public static final int AUTO_RETRY_RULE = 777;

    public static void setVideoAutoRetry(int reqOpzRule, String customParams, MaxRewardedAd rewardedAd, AdPlatConfig adPlatConfig, String adzCode) {
        boolean autoRetry = reqOpzRule == AUTO_RETRY_RULE;
        LogUtils.LogDByDebug(adPlatConfig.platId + " " + adzCode + " video auto retry " + autoRetry + " " + customParams);
        rewardedAd.setExtraParameter("disable_auto_retries", String.valueOf(!autoRetry));
    }
}
