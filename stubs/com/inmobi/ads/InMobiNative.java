// Stand-in for the InMobi SDK: a native ad. load() answers on the main looper: fetched, then loaded
// with a creative built from the placement id and a bid of 1000, or failed for placement id 0. The
// primary view is a real view that reports an impression when attached to a window;
// reportAdClickAndOpenLandingPage() reports the click.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(1, "placement id is invalid"));
                return;
            }
            loaded = true;
            AdMetaInfo info = new AdMetaInfo("inmobi-" + placementId, 1000);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public String getAdTitle() {
        return loaded ? "InMobi " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "InMobi native ad " + placementId : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int viewWidthInPixels) {
        if (!loaded) {
            return null;
        }
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                main.post(() -> {
                    if (listener != null) {
                        listener.onAdImpression(InMobiNative.this);
                    }
                });
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(viewWidthInPixels, viewWidthInPixels * 9 / 16));
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        main.post(() -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
