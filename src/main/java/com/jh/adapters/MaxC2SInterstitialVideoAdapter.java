/*
 * Adapts a MAX interstitial to the video-ad callbacks of AdapterBase. startRequestAd reads the pid
 * and initialises the SDK. It then takes a finished ad from MaxAdCache under the key pid + "_" +
 * adz key, or else starts a fresh load. On a C2S timeout, a load that is still running is put into
 * that cache so a later request can reuse it. The shared MaxAdListener turns SDK events into
 * notify calls; completion and reward are reported on hide only after a display. notifyAdLoad
 * posts to the main thread 500 ms later, stores the ad's revenue as the price and fills the extra
 * bid report parameters.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;

import java.util.HashMap;

public class MaxC2SInterstitialVideoAdapter extends AdapterBase  {

    public static final int ADPLAT_C2S_ID = 242;// 平台id = 242

    public static final String TAG = "------Max C2S Inters To Video ";

    private MaxInterstitialAd interstitialAd;
    private String mPid;

    private boolean isCacheInstance;
    /**
     * Set only by loadAd; requestC2STimeOut caches the instance only when this is true.
     */
    private boolean isStartLoad;
    private String mIntersLoadName;
    /**
     * Cleared just before showAd and set on display, so hiding an ad that never displayed reports
     * no completion or reward.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Revenue of the last loaded ad, reset to 0 at each fresh load and read by getSDKPrice.
     */
    private double ecpm = 0D ;
    /**
     * Cleared at each request start and filled by setBidPlatformId once a load result arrives.
     */
    private volatile HashMap<String,Object> extraReportParameter = new HashMap<>();//竞价需要上报的 额外的信息

    public MaxC2SInterstitialVideoAdapter(Context ctx, config.AdPlatConfig cfg, config.AdzConfig adzConfig, listener.VideoAdListener listener) {
        super(ctx, cfg, adzConfig, listener);
    }

    /**
     * One listener serves both fresh loads and instances reused from the cache, which are
     * re-pointed to it.
     */
    MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log(" onAdDisplayFailed :"+maxError.getMessage());
            notifyShowAdError(maxError.getCode(),maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden");
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log("onAdLoadFailed: "+maxError.getMessage());
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("onAdLoaded");
            notifyAdLoad( maxAd);
        }
    };
    /**
     * Set only at C2S timeout when no creative id is known yet, so an id generated later reaches
     * the cached entry as well.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    @Override
    public boolean startRequestAd() {

        if (extraReportParameter.size()>0){
            extraReportParameter.clear();
        }

        String adIdVal = adPlatConfig.adIdVals;

        // Only the first comma-separated value is used, e.g. "abc,xyz" gives pid "abc"; an empty
        // string splits to one empty element, which the isEmpty check below rejects.
        final String[] adIdValArray = adIdVal.split(",");
        if (adIdValArray.length < 1) {
            return false;
        }
        mPid = adIdValArray[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The context is cast to Activity here and in later steps.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!ApplovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }
        // The mediation provider is set on the SDK instance before initSDK is called.
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {

                // Init can finish after the request has already timed out; nothing is loaded then.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }

                log("onInitSucceed");

                // Same key as in requestC2STimeOut, e.g. pid "abc" gives "abc_" followed by the
                // adz key.
                String placeId = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                CachedMaxAd cacheMaxAd = MaxAdCache.getMaxAds(placeId);
                if (cacheMaxAd == null) {
                    loadAd();
                } else {
                    // An entry whose ad is still loading is left in the cache;
                    // isRequestingC2SInstanceAds reports that state.
                    if (cacheMaxAd.isLoadAds()) {
                        if (cacheMaxAd.getInterstitialAd() != null) {
                            isCacheInstance = true;
                            // Removed before use so the same cached ad instance is not handed to a
                            // second request.
                            MaxAdCache.removeMaxAds(placeId);
                            interstitialAd = cacheMaxAd.getInterstitialAd();
                            interstitialAd.setListener(adListener);
                            // If the id was not known when cached, the entry's review listener
                            // forwards it once it is generated.
                            if (!TextUtils.isEmpty(cacheMaxAd.getCreativeId())) {
                                setCreativeId(cacheMaxAd.getCreativeId());
                            }else {
                                cacheMaxAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                        setCreativeId(creativeId);
                                    }
                                });
                            }
                            notifyAdLoad(cacheMaxAd.getAdInfo());
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail("init fail " + o);
            }
        });
        // True only means the request was started; success or failure arrives through the
        // callbacks.
        return true;
    }


    @Override
    public void startShowAd() {
        log( "startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canReportVideoComplete = false;
                // When the ad is not ready, nothing is shown and no callback is sent.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 248;
    }

    @Override
    public double getSDKPrice() {
        if (ecpm > 0){
            return ecpm;
        }
        return 0;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady() ) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    /**
     * True only when a cache entry exists for this placement and its ad has not finished loading;
     * a missing pid or missing entry gives false.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String adIdVal = adPlatConfig.adIdVals;
        final String[] adIdValArray = adIdVal.split(",");
        if (adIdValArray.length < 1) {
            return false;
        }
        String pid = adIdValArray[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        String placeId = pid + "_" + getPlatAdzCodeAdzTypeKey();
        CachedMaxAd cacheMaxAd = MaxAdCache.getMaxAds(placeId);
        if (cacheMaxAd == null) {
            return false;
        }
        return !cacheMaxAd.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // After a timeout the instance and its listener are kept, since requestC2STimeOut may
            // have placed this same object in MaxAdCache.
            if (!isTimeOut) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad "+isStartLoad+" interstitialAd "+interstitialAd);
        // Only a load started by loadAd is handed to the cache; an ad that itself came from the
        // cache is not.
        if (isStartLoad && interstitialAd != null) {
                String placeId = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                CachedMaxAd cachedMaxAd = new CachedMaxAd(placeId, interstitialAd);
                if (!TextUtils.isEmpty(creativeId)) {
                    cachedMaxAd.setCreativeId(creativeId);
                }else {
                    maxCreativeIdListener = cachedMaxAd;
                }
                MaxAdCache.putMaxAds(placeId, cachedMaxAd);
        }
    }


    /**
     * Creates a new interstitial bound to the activity, attaches the shared listener and a review
     * listener, then starts loading.
     */
    private void loadAd() {
        // 请求广告
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        ecpm = 0D;
        interstitialAd.setListener(adListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Forwards the id to the cache entry created at timeout, if there is one.
                if (maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId,maxAd);
                }
            }
        });
        interstitialAd.loadAd();
    }

    private void notifyAdLoad(final MaxAd ad) {
        if (ad == null) {
            return;
        }

        // Runs on the main looper after 500 ms; ecpm and the network name are only set inside the
        // runnable.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            public void run() {

                // A null network name leaves the previous value in place.
                if (ad.getNetworkName()!=null) {
                    mIntersLoadName = ad.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName+" pid "+ ad.getNetworkPlacement());

                ecpm =ad.getRevenue();
                setBidPlatformId(mIntersLoadName);

                notifyRequestAdSuccess(ecpm);

                reportMaxBidPriceRequestSuccess(PriceUtils.getMaxPriceSuccessPlat(ad,adzConfig,isBidding()),ad.getNetworkPlacement(), mPid);
                log("id: " + adPlatConfig.platId +  ", isBidding:" + isBidding());
            }
        }, 500);

    }

    /**
     * Only the exchange network name adds entries; any other name leaves the map unchanged.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
