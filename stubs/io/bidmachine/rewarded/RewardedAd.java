// Stand-in for the BidMachine SDK: a rewarded ad loaded from a bid request. Load fills when the
// request won an auction result, else fails with an SDK error; show answers impression, reward,
// closed in order, and a show without a loaded ad answers a show error. All on the main looper.
package io.bidmachine.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.utils.BMError;

public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedListener listener;
    private boolean loaded;

    public RewardedAd(Context context) {
    }

    public void setListener(RewardedListener listener) {
        this.listener = listener;
    }

    public void load(final RewardedRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isFilled()) {
                    loaded = true;
                    listener.onAdLoaded(RewardedAd.this);
                } else {
                    listener.onAdLoadFailed(RewardedAd.this, new BMError(102, "no fill"));
                }
            }
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        final boolean shown = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    listener.onAdShowFailed(RewardedAd.this, new BMError(108, "ad not loaded"));
                    return;
                }
                listener.onAdImpression(RewardedAd.this);
                listener.onAdRewarded(RewardedAd.this);
                listener.onAdClosed(RewardedAd.this, true);
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
