// Stand-in for the AppLovin MAX SDK: a loaded ad; its fields come from the request (unit id as network placement, the SDK's own network name).
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    /** Revenue the stand-in reports for every impression. */
    public static final double REVENUE = 0.001;

    private final String adUnitId;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return REVENUE;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
