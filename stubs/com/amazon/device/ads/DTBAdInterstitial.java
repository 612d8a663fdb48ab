// Stand-in for the Amazon APS SDK: a full-screen ad fetched from a bid. fetchAd answers on the main
// looper (loaded for non-empty bid info, failed for empty). show() puts a full-screen view over the
// activity and answers open and impression; a tap on it is a click that leaves the app; after its
// 5 s run the view goes and the ad answers video completed, then closed.
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class DTBAdInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final DTBAdInterstitialListener listener;
    private View creative;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        main.post(() -> {
            creative = TextUtils.isEmpty(bidInfo) ? null : new View(context);
            if (creative != null) {
                listener.onAdLoaded(creative);
            } else {
                listener.onAdFailed(null);
            }
        });
    }

    public void show() {
        if (creative == null) {
            return;
        }
        View creative = this.creative;
        this.creative = null;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        creative.setOnClickListener(v -> {
            listener.onAdClicked(v);
            listener.onAdLeftApplication(v);
        });
        content.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            listener.onAdOpen(creative);
            listener.onImpressionFired(creative);
        });
        main.postDelayed(() -> {
            content.removeView(creative);
            listener.onVideoCompleted(creative);
            listener.onAdClosed(creative);
        }, 5000);
    }
}
