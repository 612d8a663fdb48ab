// Stand-in for the Amazon APS SDK: a banner that is a real view fetched from a bid. fetchAd answers
// on the main looper (loaded for non-empty bid info, failed for empty); the banner reports its
// impression when attached to a window and a click that leaves the app when tapped.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private DTBAdInterstitialListener listener;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onAdClicked(this);
                this.listener.onAdLeftApplication(this);
            }
        });
    }

    public void fetchAd(String bidInfo) {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(bidInfo)) {
                listener.onAdFailed(this);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(() -> {
            if (listener != null) {
                listener.onImpressionFired(this);
            }
        });
    }
}
