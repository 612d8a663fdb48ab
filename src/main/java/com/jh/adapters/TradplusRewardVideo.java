/*
 * Runs TradPlus rewarded video ads. startRequestAd checks a platform gate, reads the app key and
 * placement id from adIdVals, initialises the SDK, and on success creates a TPReward, attaches a
 * listener and loads it. The listener turns SDK events into notify calls. On load it records the
 * child placement id and chooses from the ad source whether request data is reported. On
 * impression it reports revenue. startShowAd saves the bidding price for that child placement,
 * then shows the ad on the UI thread. tpReward, childPlacementId and mPid are set during a request
 * and read when the ad is shown and when revenue is reported.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.NumberUtils;
import com.jh.bidding.BiddingManager;
import com.jh.utils.LogUtils;
import com.jh.utils.PurchaseReporter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.VideoAdListener;

public class TradplusRewardVideo extends AdapterBase {

    // 广告id
    public static final int ADPLAT_ID = 744;
    // log标记
    private static final String TAG = "------Tradplus Video ";
    /**
     * Created afresh on each successful init, and cleared by onFinishClearCache.
     */
    private TPReward tpReward;
    /**
     * Set on load and used by startShowAd; it stays null if no load has succeeded.
     */
    private String childPlacementId;
    /**
     * Placement id from adIdVals, passed with price reports for networks other than Adx, Advalue
     * and Max.
     */
    private String mPid;

    public TradplusRewardVideo(Context ctx, AdPlatConfig adzConfig,
                               AdzConfig adPlatConfig, VideoAdListener platformConfig) {
        super(ctx, adzConfig, adPlatConfig, platformConfig);
    }

    @Override
    public boolean isLoaded() {
        // Needs both an instance and SDK readiness; false after onFinishClearCache.
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            // Nulling after destroy makes isLoaded false and stops a show of the destroyed
            // instance.
            tpReward.onDestroy();
            tpReward = null;
        }

    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void setWFPlatformId(String platformId) {
        // Only the sources "Adx" and "Advalue" turn on canReportData and report the request at
        // once; every other source turns it off.
        if (TextUtils.equals(platformId, "Adx") || TextUtils.equals(platformId, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double eCPM) {
        // Nothing is reported for a null info or an eCPM of zero or below.
        if (tpAdInfo != null && eCPM > 0) {
            String networkName = tpAdInfo.adSourceName;
            PurchaseReporter.BiddingPurchaseInfo adPrice = new PurchaseReporter.BiddingPurchaseInfo(eCPM, adPlatConfig.platId, adzConfig.adzCode, networkName);
            adPrice.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
            adPrice.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            adPrice.setSecond_price_max(getMaxSecondPrice());
            adPrice.setSecond_price_backup(getMaxSecondPriceBackUp());
            PurchaseReporter.getInstance().reportTradplusAppPurchase(adPrice);

            // The per-impression eCPM is scaled by 1,000,000, so 0.0025 becomes 2500.
            String price = NumberUtils.formatDouble(eCPM * 1000000);
            // Adx and Advalue go to reportAdvPrice, Max gets no waterfall report, and any other
            // network reports through its child placement id and mPid; the union report is always
            // sent.
            if(TextUtils.equals(networkName,"Adx")||TextUtils.equals(networkName,"Advalue")){//wf 站内广告上报
                reportAdvPrice(price,1);
            }else if(!TextUtils.equals(networkName,"Max")){//wf 聚合广告上报
                String toponPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                BiddingManager.getInstance().reportPrice(toponPlacementId, price,mPid);
            }
            reportUnionAdvPrice(price);
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 开始请求广告
     *
     * @return true 代表可以请求，false代表不可请求广告
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (!TradPlusInitManager.getInstance().canRequestTradPlusAds()){
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }

        String pid;
        String appKey;
        String[] strs = adPlatConfig.adIdVals.split(",");
        // Needs at least two entries: "k,p" gives app key "k" and pid "p", and any further entries
        // are ignored.
        if (strs.length >= 2) {
            appKey = strs[0];
            pid = strs[1];
        } else {
            return false;
        }
        log("appkey : " + appKey);
        log("pid : " + pid);
        // Stored before validation, so reportAdRevenue has the pid even if later checks fail.
        mPid = pid;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            //未配置appId 或 placementId 或在释放状态的时候会导致请求失败,配置错误
            return false;
        }

        // The result comes only through the listener; this method returns true without waiting for
        // initialisation.
        TradPlusInitManager.getInstance().initSDK(ctx, appKey, new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("start load");
                tpReward = new TPReward((Activity) ctx, pid);
                tpReward.setAdListener(new RewardAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo adInfo) {
                        // Late callbacks after a timeout, or after the Activity is gone, are
                        // dropped so no stale result is notified.
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null) {
                            return;
                        }

                        if (((Activity) ctx).isFinishing()) {
                            return;
                        }

                        //广告读取成功回调。通过这个回调确定广告已经缓存成功
                        if (adInfo == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        log(" onAdLoaded adSourceName " + adInfo.adSourceName + " adSourceId " + adInfo.adSourceId + " ecpm "
                                + adInfo.ecpm + " isBiddingNetwork " + adInfo.isBiddingNetwork + " networkType "
                                + adInfo.networkType );
                        // Kept for startShowAd, which saves the bidding price under this id.
                        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(adInfo,adzConfig.adzType);
                        setWFPlatformId(adInfo.adSourceName);
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null) {
                            return;
                        }

                        if (((Activity) ctx).isFinishing()) {
                            return;
                        }
                        //广告读取失败回调
                        String error = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                        log(error);
                        // A failed load still counts as a request in the report.
                        reportRequestAd();
                        notifyRequestAdFail(error);
                    }

                    @Override
                    public void onAdImpression(TPAdInfo adInfo) {
                        //广告展示回调，在这里做收益上报
                        log(" onAdImpression");
                        notifyVideoStarted();

                        // ecpm is parsed with a default of 0.0 and divided by 1000, so "2.5"
                        // becomes 0.0025. A zero result falls back to getAdPrice.
                        double price = NumberUtils.toDouble(adInfo.ecpm,0.0)/1000;

                        reportAdRevenue(adInfo,price > 0 ? price : getAdPrice().doubleValue());
                    }

                    @Override
                    public void onAdClicked(TPAdInfo adInfo) {
                        //广告点击回调
                        log(" onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClosed(TPAdInfo adInfo) {
                        //广告关闭回调
                        log(" onAdClosed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo adInfo) {
                        //视频开始回调
                        log(" onAdVideoStart");
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo adInfo) {
                        //视频结束回调
                        log(" onAdVideoEnd");
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo adInfo, TPAdError tpAdError) {
                        log(" onAdVideoError");
                        notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdReward(TPAdInfo adInfo) {
                        //广告奖励回调
                        log(" onAdRewarded");
                        // The reward is notified before completion.
                        notifyVideoRewarded("");
                        notifyVideoCompleted();
                    }
                });
                // The request is reported and the rotation request time is recorded just before
                // the load starts.
                reportUnionRequest();
                setRotaRequestTime();
                tpReward.loadAd();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves the winning and losing prices before showing; childPlacementId comes from the last
        // successful load.
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is no longer ready, nothing is shown and no show error is notified.
                if(tpReward != null && tpReward.isReady()){
                    tpReward.showAd((Activity) ctx, "");
                }
            }
        });

    }

    @Override
    public int getMediationType() {
        return 6;
    }
}
