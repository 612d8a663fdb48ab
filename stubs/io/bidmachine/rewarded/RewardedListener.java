// Stand-in for the BidMachine SDK: the rewarded ad listener.
package io.bidmachine.rewarded;

import io.bidmachine.utils.BMError;

/**
 * RewardedAd's callbacks for load, show, impression, reward and close.
 */
public interface RewardedListener {
    void onAdLoaded(RewardedAd rewardedAd);

    void onAdLoadFailed(RewardedAd rewardedAd, BMError bmError);

    void onAdShowFailed(RewardedAd rewardedAd, BMError bmError);

    void onAdImpression(RewardedAd rewardedAd);

    void onAdClicked(RewardedAd rewardedAd);

    void onAdExpired(RewardedAd rewardedAd);

    void onAdClosed(RewardedAd rewardedAd, boolean finished);

    void onAdRewarded(RewardedAd rewardedAd);
}
