// Stand-in for the TradPlus SDK: a rewarded video, loaded like the interstitial stand-in. A show answers
// impression, reward, then closed, on the main looper.
package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class TPReward extends TPInterstitial {

    public TPReward(Context context, String unitId) {
        super(context, unitId);
    }

    public void setAdListener(RewardAdListener listener) {
        super.setAdListener(listener);
    }

    @Override
    protected void answerShow(InterstitialAdListener listener, TPAdInfo shown) {
        listener.onAdImpression(shown);
        ((RewardAdListener) listener).onAdReward(shown);
        listener.onAdClosed(shown);
    }
}
