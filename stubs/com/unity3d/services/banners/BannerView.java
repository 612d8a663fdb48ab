// Stand-in for the Unity Ads SDK: a banner that is a real view. load() answers on the main looper
// (loaded for a non-empty placement id, failed for an empty one); the banner reports shown when it
// is attached to a window and a click when it is tapped.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    public abstract static class Listener implements IListener {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClick(this);
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("placement id is empty"));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(() -> {
            if (listener != null) {
                listener.onBannerShown(this);
            }
        });
    }
}
