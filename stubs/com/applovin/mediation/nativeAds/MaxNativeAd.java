// Stand-in for the AppLovin MAX SDK: the native part of a loaded ad.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final String title;
    private final String callToAction;

    public MaxNativeAd(String title, String callToAction) {
        this.title = title;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }
}
