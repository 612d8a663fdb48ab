// Stand-in for the AppLovin MAX SDK: loads native ads (on the main looper; fills when the unit id is non-empty) and renders
// them into a MaxNativeAdView, which then tells clicks.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(-1, "invalid ad unit id"));
                    return;
                }
                MaxAd ad = new MaxAd(adUnitId, new MaxNativeAd("AppLovin " + adUnitId, "Install"));
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated("creative_" + adUnitId, ad);
                }
                listener.onNativeAdLoaded(null, ad);
            }
        });
    }

    public boolean render(MaxNativeAdView view, final MaxAd ad) {
        if (ad == null || ad.getNativeAd() == null) {
            return false;
        }
        // Only the title, body and button text are set; the icon, media and options views stay
        // empty here, unlike the SDK, which fills them.
        view.bind(ad.getNativeAd());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            }
        });
        return true;
    }

    /**
     * Empty here, while the SDK's version releases the given native ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
