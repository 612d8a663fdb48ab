// Stand-in for the Pangle SDK: the native ad's material, made from the request's placement id.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGNativeAdData {
    private final String placementId;
    private PAGMediaView mediaView;

    PAGNativeAdData(String placementId) {
        this.placementId = placementId;
    }

    public PAGMediaView getMediaView() {
        if (mediaView == null) {
            mediaView = new PAGMediaView(PAGSdk.getContext());
        }
        return mediaView;
    }

    public String getTitle() {
        return "Pangle";
    }

    public String getDescription() {
        return "Pangle native ad " + placementId;
    }

    public String getButtonText() {
        return "Open";
    }
}
