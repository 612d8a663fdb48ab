// Stand-in for the AppLovin MAX SDK: the native part of a loaded ad.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final String title;

    public MaxNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }
}
