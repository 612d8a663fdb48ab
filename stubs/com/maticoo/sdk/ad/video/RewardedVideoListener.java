// Stand-in for the Maticoo SDK: the rewarded video listener.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.error.Error;

/**
 * Rewarded video events keyed by placement id; failures also carry an error.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAdShowed(String placementId);

    void onRewardedVideoAdStarted(String placementId);

    void onRewardedVideoAdCompleted(String placementId);

    void onRewardedVideoAdRewarded(String placementId);

    void onRewardedVideoAdLoadSuccess(String placementId);

    void onRewardedVideoAdLoadFailed(String placementId, Error error);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    void onRewardedVideoAdShowFailed(String placementId, Error error);
}
