/*
 * Bids for a 320x50 Amazon banner before it is requested, then fetches and shows that bid's
 * creative. preLoadBid starts an asynchronous bid and reports its price. startRequestAd then
 * fetches the creative into a DTBAdView, using the bidInfo saved from the bid response.
 * startShowAd places that view, centered, in rootView. The bidInfo and adView fields carry state
 * between these steps, so the bid callback must have run before startRequestAd. Every view
 * operation is posted to the activity's UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import config.AdConfig2;
import config.AdzConfig;
import manager.AdViewManager;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.common.common.utils.DensityUtil;
import com.jh.utils.LogUtils;

public class AmazonC2sBanner extends BaseBannerAdapter {

    public final static int ADPLAT_C2S_ID = 872;

    private DTBAdView adView;
    private String bidInfo;

    public AmazonC2sBanner(ViewGroup viewGroup, Context context, AdConfig2 adConfig2, AdzConfig adzConfig, AdViewManager mBaseManager) {
        super(viewGroup, context, adConfig2, adzConfig, mBaseManager);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity. A null or finishing activity produces no bid request at all.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return null;
        }
        String idValues = adPlatConfig.adIdVals;
        // adIdVals must hold "appKey,slotId". For example, "k1,s9" gives app key k1 and slot s9,
        // while a single value produces no bid.
        String[] ids = idValues.split(",");
        if (ids.length < 2) {
            return null;
        }
        String appKey = ids[0];
        String slotId = ids[1];
        // Initialization is requested through the shared wrapper before each bid request is built.
        AmazonSdkWrapper.getInstance().initSDK(ctx, appKey, null);
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize(320, 50, slotId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is still answered, with price 0, so the bid round completes with a
                // result.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                // The wrapper turns the price point into a number, and it is divided by 1000
                // before reporting. A wrapper value of 1500 is reported as 1.5.
                double price = AmazonSdkWrapper.getPrice(pricePoint);
                double priceDou = price / 1000.0;
                // bidInfo is kept for startRequestAd, which passes it to fetchAd so the fetched
                // creative is the one that won this bid.
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String adId = dtbAdResponse.getCrid();
                log("creativeId:" + adId);
                setCreativeId(adId);
                notifyBidPrice(priceDou);
            }
        });
        // The returned object only signals that a bid is in flight. The price arrives later
        // through notifyBidPrice in one of the callbacks.
        return new BidRequest();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each request builds a new DTBAdView wired to the listener field. Its onAdLoaded
                // or onAdFailed callback reports the outcome, so returning true here only means
                // the fetch was posted.
                adView = new DTBAdView(ctx, listener);
                adView.fetchAd(bidInfo);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is added until a fetch has created adView. The view is sized 320x50 dp
                // to match the bid size, and it replaces anything already in rootView.
                if (rootView != null && adView != null) {
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx,320),
                            DensityUtil.dip2px(ctx,50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(adView, layoutParams);
                }
            }
        });
    }

    @Override
    public void onResume() {
        log(" onResume");
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public void onPause() {
        log(" onPause");
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (adView != null) {
            // Clearing adView after destroy turns later onResume, onPause and startShowAd calls
            // into no-ops.
            adView.destroy();
            adView = null;
        }
    }


    /**
     * Only impression, load, failure, click and close reach the base adapter. Leaving the app and
     * opening are just logged.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // The tag is prefixed with the configured platform id so log lines from different
        // configurations can be told apart.
        String tag = adPlatConfig.platId + "------Amazon C2S banner ";
        LogUtils.LogDByDebug(tag + "-" + msg);
    }
}
