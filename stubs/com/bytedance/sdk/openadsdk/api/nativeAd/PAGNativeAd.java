// Stand-in for the Pangle SDK: a load answers on the main looper, an ad when the placement id is
// non-empty, else an SDK error; registering views answers onAdShowed, and a click on a
// registered view answers onAdClicked.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PAGNativeAd {
    public static final int ERROR_INVALID_PLACEMENT = 40001;

    private final PAGNativeAdData nativeAdData;

    private PAGNativeAd(String placementId) {
        nativeAdData = new PAGNativeAdData(placementId);
    }

    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(ERROR_INVALID_PLACEMENT, "placement id is empty");
            } else {
                listener.onAdLoaded(new PAGNativeAd(placementId));
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClicked());
            }
        }
        new Handler(Looper.getMainLooper()).post(listener::onAdShowed);
    }
}
