// Stand-in for the TradPlus SDK: the interstitial listener.
package com.tradplus.ads.open.interstitial;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Interstitial events carrying ad info, an error, or both.
 */
public interface InterstitialAdListener {
    void onAdLoaded(TPAdInfo tpAdInfo);

    void onAdFailed(TPAdError tpAdError);

    void onAdImpression(TPAdInfo tpAdInfo);

    void onAdClicked(TPAdInfo tpAdInfo);

    void onAdClosed(TPAdInfo tpAdInfo);

    void onAdVideoStart(TPAdInfo tpAdInfo);

    void onAdVideoEnd(TPAdInfo tpAdInfo);

    void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError);
}
