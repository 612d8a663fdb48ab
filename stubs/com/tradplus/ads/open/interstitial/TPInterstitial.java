// Stand-in for the TradPlus SDK: an interstitial. A load answers on the main looper: an ad when the unit
// id is non-empty, else an SDK error. A show answers impression, then closed, on the main
// looper; the listener in place when an answer runs gets it.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TPInterstitial {
    public static final int ERROR_INVALID_UNIT_ID = 1001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialAdListener listener;
    private TPAdInfo adInfo;

    public TPInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdFailed(new TPAdError(ERROR_INVALID_UNIT_ID, "unit id is empty"));
            } else {
                adInfo = new TPAdInfo(unitId);
                listener.onAdLoaded(adInfo);
            }
        });
    }

    public boolean isReady() {
        return adInfo != null;
    }

    public void showAd(Activity activity, String sceneId) {
        TPAdInfo shown = adInfo;
        adInfo = null;
        handler.post(() -> {
            if (listener != null) {
                answerShow(listener, shown);
            }
        });
    }

    protected void answerShow(InterstitialAdListener listener, TPAdInfo shown) {
        listener.onAdImpression(shown);
        listener.onAdClosed(shown);
    }

    public void onDestroy() {
        adInfo = null;
        listener = null;
    }
}
