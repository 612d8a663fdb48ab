/*
 * Wraps an Amazon interstitial video as a bidding ad source in two phases. preLoadBid reads the
 * app key and slot id from the configured ids, initialises the SDK and sends an asynchronous bid
 * request; its callback stores the bid info and creative id and reports a price. startRequestAd
 * then builds the interstitial from that stored bid info on the UI thread. The shared listener
 * turns SDK events into load, start, click, completion, reward and close notifications and sets
 * the isLoad flag, which isLoaded reports. preLoadBid must finish successfully before
 * startRequestAd, or bidInfo is still unset.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;

public class AmazonC2SVideo extends AdapterBase {

    public static final int ADPLAT_C2S_ID = 872;

    /**
     * Created only in startRequestAd on the UI thread; startShowAd and onFinishClearCache also
     * touch it only on the UI thread.
     */
    private DTBAdInterstitial adView;
    /**
     * Written by the bid callback in preLoadBid and read by startRequestAd when fetching the
     * creative.
     */
    private String bidInfo;
    /**
     * Cleared at the start of every preLoadBid and set only by onAdLoaded, so a new bid round
     * reports not loaded until its own creative arrives.
     */
    private boolean isLoad = false;

    public AmazonC2SVideo(Context ctx, config.AdPlatConfig adPlatConfig, config.AdzConfig adzConfig, listener.VideoAdListener adPlatListener) {
        super(ctx, adPlatConfig, adzConfig, adPlatListener);
    }

    /**
     * Attached to each interstitial built in startRequestAd.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseVideoAd();

        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");

        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
            // Leaving the app is reported as the click; onAdClicked only logs.
            notifyClickAd();
        }

        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            isLoad = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyVideoStarted();
        }

        @Override
        public void onVideoCompleted(View view) {
            log(" onVideoCompleted");
            notifyVideoCompleted();
            // Completion is notified before the reward, and both fire together from this one SDK
            // event.
            notifyVideoRewarded("");
        }
    };

    private void log(String msg) {
        String tag = adPlatConfig.platId +
                "------Amazon C2S video ";
        com.jh.utils.LogUtils.LogDByDebug(tag + "-" + msg);
    }

    /**
     * 判断当前广告资源是否缓存好
     */
    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");

        // ctx is cast to Activity here and in the other methods, so this adapter assumes an
        // Activity context; a finishing Activity skips the show silently.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        adView.show();
                    }
                }
            });
        }
    }

    /**
     * 释放缓存资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView = null;
                }
            }
        });
    }

    /**
     * 应用进入后台回调
     */
    @Override
    public void onPause() {
        log(" onPause");
    }


    /**
     * 应用返回接口回调
     */
    @Override
    public void onResume() {
        log(" onResume");
    }

    /**
     * 判断是否支持预加载3.0渠道，若支持，则内部实现预缓存广告逻辑，若不支持则调用普通请求广告方法startRequestAd
     */
    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    /**
     * 预加载并获取bid
     */
    @Override
    public bidding.BidRequest preLoadBid() {
        // Reset before any early return, so a failed or skipped bid still leaves isLoaded false.
        isLoad = false;
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // adIdVals is expected as "appKey,slotId"; for example "k1,s9" gives appKey "k1" and
        // slotId "s9". With fewer than two parts no bid is made.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }
        String slotId = adIds[1];
        String appKey = adIds[0];

        AmazonSdkWrapper.getInstance().initSDK(ctx, appKey,
                null);
        // If initialisation has not completed by now, this round returns null and sends no bid
        // request.
        if (!AmazonSdkWrapper.getInstance().isInit()) {
            return null;
        }

        // The request is tagged as custom mediation and sized as an interstitial for the slot id.
        DTBAdNetworkInfo dtbAdNetworkInfo = new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION);
        DTBAdRequest dtbAdRequest = new DTBAdRequest(ctx, dtbAdNetworkInfo);
        dtbAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotId));
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as a zero price instead of a separate failure call.
                notifyBidPrice(0.0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                final String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                // The SDK price point is mapped through AmazonSdkWrapper.getPrice and divided by 1000 as a
                // double; for example, a mapped value of 2500 gives a bid price of 2.5.
                final double price = AmazonSdkWrapper.getPrice(pricePoint) / 1000;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String creativeId = dtbAdResponse.getCrid(); // 获取 creativeId
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(price);
            }
        });

        // Returned at once, before the asynchronous callback runs; the price arrives later through
        // notifyBidPrice.
        return new bidding.BidRequest();
    }

    /**
     * 预加载bid超时回调
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        // Returns true once the fetch is queued on the UI thread; the load result arrives later
        // through onAdLoaded or onAdFailed.
        log(" startRequestAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new DTBAdInterstitial(ctx, listener);
                adView.fetchAd(bidInfo);
            }
        });
        return true;
    }
}
