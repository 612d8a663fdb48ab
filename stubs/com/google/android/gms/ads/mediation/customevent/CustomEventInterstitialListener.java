// Stand-in for the Google Mobile Ads SDK: AdMob's listener for a custom-event interstitial.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
