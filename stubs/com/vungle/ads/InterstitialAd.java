// Stand-in for the Vungle SDK: a full-screen ad. load() answers on the main looper (loaded for a
// non-empty placement id, failed for an empty one). play() puts a full-screen view over the
// activity and answers start and impression; a tap on it is a click; after its 5 s run the view
// goes and the ad answers end. Playing an ad that is not loaded answers a play failure.
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd extends BaseAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load(String bidPayload) {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdFailedToLoad(this, new VungleError(201, "placement id is empty"));
                return;
            }
            creativeId = "vungle-" + placementId;
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        if (!loaded) {
            main.post(() -> listener.onAdFailedToPlay(this, new VungleError(210, "ad is not loaded")));
            return;
        }
        loaded = false;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View creative = new View(context);
        creative.setOnClickListener(v -> listener.onAdClicked(this));
        content.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            listener.onAdStart(this);
            listener.onAdImpression(this);
        });
        main.postDelayed(() -> {
            content.removeView(creative);
            listener.onAdEnd(this);
        }, 5000);
    }
}
