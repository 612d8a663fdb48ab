// Stand-in for the TradPlus SDK: the rewarded video listener, the interstitial one plus the reward.
package com.tradplus.ads.open.reward;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;

public interface RewardAdListener extends InterstitialAdListener {
    void onAdReward(TPAdInfo tpAdInfo);
}
