/*
 * Shows a Vungle interstitial as a hot splash ad. startRequestAd reads the app id and placement id
 * from the first two comma-separated config entries and asks the shared Vungle wrapper to
 * initialize. Loading starts only in the init success callback, so a true return means the request
 * started, not that an ad is ready. Listener callbacks turn load, impression, click, end and
 * failure events into the base class notifications. startShowAd posts to the UI thread and plays
 * the ad only if isLoaded reports that the SDK can play it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import config.AdzConfig;
import config.PlatformConfig;
import listener.SplashListener;

public class VungleHotSplashAdapter extends SplashAdapterBase {
    public static final int ADPLAT_ID = 111;
    private static final String TAG = "------Vungle HotSplash ";
    /**
     * Set by startRequestAd before init is requested, and read later by loadAd once init succeeds.
     */
    private String mPid;

    private InterstitialAd mInterstitialAd;

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK's canPlayAd, not from a local flag.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        // Only logs; the interstitial stays in its field.
        log("onFinishClearCache");
    }

    public VungleHotSplashAdapter(ViewGroup adViewParent, Context ctx, PlatformConfig adPlatConfig,
                                  AdzConfig adzConfig, SplashListener adListener) {
        super(adViewParent, ctx, adPlatConfig, adzConfig, adListener);
    }

    @Override
    public void requestTimeOut() {
        // Only logs: the load callbacks in loadAd do not check for a timeout.
        log(" requestTimeOut 超时");
    }

    @Override
    public boolean startRequestAd() {

        if (ctx != null && !((Activity) ctx).isFinishing()) {

            String[] ids = adPlatConfig.adIdVals.split(",");

            // For "app,placement", ids[0] is the app id and ids[1] the placement; a single part
            // fails the request.
            if (ids.length < 2) {
                return false;
            }
            String appId = ids[0];
            mPid = ids[1];

            log("广告开始 ");
            log("appid: " + appId + " placementId:" + mPid);

            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(mPid)) {
                // Loading starts only after init succeeds. A failed init fails the request.
                VungleSdkWrapper.getInstance().initSDK(ctx, appId, new BaseInitManager.InitListener() {
                    @Override
                    public void onInitSucceed(Object o) {
                        loadAd();
                    }

                    @Override
                    public void onInitFail(Object o) {
                        // The failure reason includes the object that the init callback passes in.
                        notifyRequestAdFail("init fail " + o);
                    }
                });
            } else {
                log("ID 填写异常");
                return false;
            }

            return true;
        }

        return false;
    }

    private void loadAd() {
        // Create ad instance for an Interstitial
        mInterstitialAd = new InterstitialAd(ctx, mPid, new AdConfig());

        // Optionally set a listener to receive event callbacks about the ad
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                // The creative id is left empty when no ad object is supplied.
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                notifyRequestAdSuccess();

            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();

            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToPlay:" + adError.getErrorMessage());
                // A play failure reports the error and then the close, so the splash flow ends as
                // if the ad had been dismissed.
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                notifyCloseAd();
            }
        });

        // Invoke this when you wish to load an ad
        mInterstitialAd.load(null);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Playing is posted to the UI thread and skipped once the Activity is finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSplashAd();
                }
            });
        }
    }

    private void showSplashAd() {
        // If the ad cannot play, nothing happens and no event is reported.
        if (isLoaded()) {
            log("showSplashAd ");
            mInterstitialAd.play(ctx);
        }
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
