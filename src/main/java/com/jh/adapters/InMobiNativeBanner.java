/*
 * Loads an InMobi native ad and renders it as a banner. It runs either as a priced bidding request
 * or as a plain request, chosen by isBidding. startRequestAd parses the app key and placement id,
 * starts SDK initialization and returns false until the SDK is ready, then loads the ad on the UI
 * thread with nativeAdEventListener. That listener reports the load result, creative id and, when
 * bidding, the price. startShowAd later builds a NativeAdView from the loaded ad and puts it,
 * centered, in rootView. The view prefers the SDK's primary view and falls back to the icon URL.
 * inMobiNative, nativeBannerView and the listener field are shared across these steps and torn
 * down in onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import config.AdConfig2;
import config.AdzConfig;
import manager.AdViewManager;

import com.common.common.utils.DensityUtil;
import com.common.common.utils.NumberUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdView;

import java.util.Map;

public class InMobiNativeBanner extends BaseBannerAdapter {
    /**
     * These are the platform ids for the plain and the bidding variants of this adapter.
     */
    public final static int ADPLAT_ID = 107;
    public final static int ADPLAT_C2S_ID = 867;

    /**
     * This is the placement id parsed from the second config value. It is kept as a field so the
     * UI-thread runnable can read it.
     */
    private Long mPid;
    private InMobiNative inMobiNative;
    private NativeAdView nativeBannerView;

    public InMobiNativeBanner(ViewGroup viewGroup, Context context, AdConfig2 adConfig2, AdzConfig adzConfig, AdViewManager mBaseManager) {
        super(viewGroup, context, adConfig2, adzConfig, mBaseManager);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String idValues = adPlatConfig.adIdVals;
        // adIdVals must hold "appKey,placementId". For example, "k,42" gives app key k and
        // placement 42, and parseLong is given 0 as its fallback.
        String[] ids = idValues.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appKey = ids[0];
        String pid = ids[1];
        mPid = NumberUtils.parseLong(pid, 0L);
        log("pid : " + mPid);
        // An empty app key, or a null result from parsing, ends the request before any SDK call.
        if (TextUtils.isEmpty(appKey) || mPid == null) {
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // The first request only starts initialization and reports failure. A later request, made
        // after init completes, does the actual load.
        if (!InMobiSdkWrapper.getInstance().isInit()) {
            InMobiSdkWrapper.getInstance().initSDK(ctx, appKey, null);
            return false;
        }
        log("start request");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is null after onFinishClearCache. A runnable still pending then
                // creates no ad and reports nothing.
                if (ctx != null && nativeAdEventListener != null) {
                    inMobiNative = new InMobiNative(ctx, mPid, nativeAdEventListener);
                    inMobiNative.load();
                }
            }
        });
        return true;
    }

    /**
     * This only delegates to the base adapter. Winning or losing the bid triggers no InMobi call
     * here.
     */
    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, reason, extra);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rendering needs the ad, still there after a cache clear, with both a title and a
                // description. Otherwise nothing is shown and no failure is reported.
                if (inMobiNative != null && !TextUtils.isEmpty(inMobiNative.getAdTitle()) &&
                        !TextUtils.isEmpty(inMobiNative.getAdDescription())) {
                    render(ctx, inMobiNative);
                }
            }
        });
    }

    @Override
    public void onResume() {
        log("onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Clearing the listener first stops a pending load runnable from creating a new ad. All
        // teardown steps sit in one try block, so an exception only prints and skips the steps
        // after it.
        try{
            if (nativeAdEventListener != null) {
                nativeAdEventListener = null;
            }
            // The rendered view is detached from whatever parent it was added to, which is
            // normally rootView.
            if (nativeBannerView != null && nativeBannerView.getParent() != null) {
                ((ViewGroup)nativeBannerView.getParent()).removeView(nativeBannerView);
            }
            if (inMobiNative != null) {
                inMobiNative.destroy();
                inMobiNative = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a NativeAdView from the loaded ad in one of two forms. After a successful render, it
     * replaces rootView's contents with that view.
     */
    private void render(Context context, InMobiNative nativeAd) {
        NativeAdView nativeAdView = null;
        RelativeLayout nativeLayout = new RelativeLayout(context);
        // The SDK is asked for its primary view at 100 dp width, with nativeLayout passed as both
        // the converting view and the parent.
        View nativeView = nativeAd.getPrimaryViewOfWidth(context, nativeLayout, nativeLayout, DensityUtil.dip2px(context, 100));
        log("getAdIconUrl " + nativeAd.getAdIconUrl());
        // a primary view is available
        if (null != nativeView) {
            // With a primary view, the builder gets it as the media view at 100 dp width, together
            // with the title, description and call-to-action text.
            nativeAdView = new NativeAdView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(nativeLayout)
                    .setMediaView(nativeView)
                    .setTitle(nativeAd.getAdTitle())
                    .setDesc(nativeAd.getAdDescription())
                    .setCtaText(nativeAd.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(DensityUtil.dip2px(context, 100))
                    .setFixType(1)
                    .build(context);
        } else if (!TextUtils.isEmpty(nativeAd.getAdIconUrl())) {
            // Without a primary view, the icon URL is used as the media source instead.
            nativeAdView = new NativeAdView.Builder()
                    .setRenderType(0)
                    .setNativeAdLayout(nativeLayout)
                    .setTitle(nativeAd.getAdTitle())
                    .setDesc(nativeAd.getAdDescription())
                    .setCtaText(nativeAd.getAdCtaText())
                    .setMediaUrl(nativeAd.getAdIconUrl())
                    .build(context);
        } else {
            // With neither a primary view nor an icon, the show is reported through
            // notifyRequestAdFail and nothing is rendered.
            notifyRequestAdFail(" bannerView null");
            return;
        }
        // The view is kept in a field so onFinishClearCache can detach it later.
        nativeBannerView =nativeAdView;
        nativeBannerView.render(new NativeAdView.NativeRenderListener() {
            @Override
            public void onRenderSuccess(NativeAdView adView) {
                if (rootView != null && adView != null) {
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.removeAllViews();
                    rootView.addView(adView, layoutParams2);
                    // A tap anywhere on the rendered view asks the SDK to record the click and
                    // open the landing page. notifyClickAd itself is sent only from the listener's
                    // onAdClicked.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log(" adContainer onClick ");
                            if (nativeAd != null) {
                                nativeAd.reportAdClickAndOpenLandingPage();
                            }
                        }
                    });
                }
            }

            @Override
            public void onRenderFail(String s) {
                // A render failure is reported the same way as a missing view, as a request
                // failure.
                notifyRequestAdFail(" bannerView null");
            }
        });
    }

    /**
     * This single listener instance serves every load. It is nulled on teardown, which is what the
     * check in the load runnable relies on.
     */
    private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiNative, adMetaInfo);
            log(" onAdLoadSucceeded ");
            String adId = adMetaInfo.getCreativeID();
            log("creativeId:" + adId);
            setCreativeId(adId);
            // In bidding mode the bid is divided by 1000 and reported with the success, so a bid
            // of 2500 reports 2.5. Otherwise success is reported without a price.
            if (isBidding()) {
                double bid = adMetaInfo.getBid();
                double price = bid / 1000;
                notifyRequestAdSuccess(price);
            } else {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage() + " " + inMobiAdRequestStatus.getStatusCode());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo info) {
            super.onAdFetchSuccessful(inMobiNative, info);
            // A fetch success is only logged; readiness is reported from onAdLoadSucceeded.
            log("onAdFetchSuccessful: ");
        }

        @Override
        public void onAdImpression(@NonNull InMobiNative inMobiNative) {
            super.onAdImpression(inMobiNative);
            log("onAdImpressed");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            super.onAdClicked(inMobiNative);
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
            // Closing the full-screen landing view is what this adapter reports as the ad closing.
            super.onAdFullScreenDismissed(inMobiNative);
            log("onAdFullScreenDismissed");
            notifyCloseAd();
        }
    };


    private void log(String msg) {
        String tag;
        // The tag shows whether the adapter is running in bidding mode or as a plain request.
        if (isBidding()) {
            tag = adPlatConfig.platId + "------Inmobi C2S Native Banner ";
        } else {
            tag = adPlatConfig.platId + "------Inmobi Native Banner ";
        }
        LogUtils.LogDByDebug(tag + msg);
    }
}
