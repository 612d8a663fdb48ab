/*
 * Loads and shows an ironSource LevelPlay rewarded video as a client-side bid, using the
 * manual-load listener. startRequestAd reads "appKey,unitId" from the config and initializes the
 * SDK through IronSourceManager. After initialization it either reuses a pool entry left under key
 * "4" by an earlier timed-out request, or starts a fresh load. The SDK callbacks are forwarded to
 * the AdapterBase notify methods, and a ready ad passes through notifyIronAdLoad, which resolves
 * the winning network, its report ids and the price before success or failure is reported.
 * startShowAd saves the bid prices, registers a per-show impression listener that reports revenue
 * once, and then shows the video on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;

public class LevelPlayC2SRewardedAdapter extends AdapterBase {


    /**
     * Set only by loadIronAds; requestC2STimeOut pools this request only after a real load has
     * been issued on this instance.
     */
    private boolean isStartLoad;
    private boolean isCacheInstance;//是否存在缓存实例 存在就用缓存中的ad
    public static final int ADPLAT_C2S_ID = 235;
    private static final String NETWORKNAME = "ironsource";
    private static final String META_NETWORK = "facebook";

    /**
     * Resolved in notifyIronAdLoad from childPlacementId and unitId; setBidPlatformId reads it, so
     * it must be assigned before that call.
     */
    private config.BidVirIds mVirIds = null;
    /**
     * Filled by setBidPlatformId only when the winner is not ironsource and mVirIds is non-null;
     * handed out as-is by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();
    private String unitId;
    /**
     * Stays null until an ad is ready; startShowAd uses it as the key for saving bid prices and
     * reporting non-ironsource revenue.
     */
    private String childPlacementId;
    private String adNetWorkName =""; //通过此处获取真实的三方渠道成功的竞胜者
    /**
     * Reset before each show and set by the first impression callback, so a show reports its
     * revenue once even if several impressions arrive.
     */
    private boolean isReportPrice = false; //是否上报过


    public LevelPlayC2SRewardedAdapter(Context context, config.AdPlatConfig cfg, config.AdzConfig adzConfig, listener.VideoAdListener listener) {
        super(context, cfg, adzConfig, listener);

    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");


        // adIdVals is "appKey,unitId"; for "k1,u1" appKey is "k1" and unitId is "u1", extra fields
        // are ignored, and a single field fails the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appKey = ids[0];
        unitId = ids[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        // ctx is cast to Activity here and again in startShowAd for runOnUiThread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (IronSourceManager.getInstance().isDemandMode()) {
            return false;
        }

        // Returning true means the request has started; the actual result arrives later through
        // the init callback and levelPlayListener.
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronSourceManager.IronSourceInitListener() {
            @Override
            public void onInitSuccess() {
                // 初始化后加载广告
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    // Nothing is loaded if the activity is gone or the base class has already
                    // marked this request as timed out.
                    return;
                }

                // This entry is written by requestC2STimeOut when an earlier request timed out
                // while its load was still running.
                final IronSourceCacheAd cacheAd = IronSourceAdsPool.getIronSourceAds("4");

                if (cacheAd!=null && !cacheAd.isLoadAds()){
                    log("存在缓存但正在询价中" );
                    // While the earlier load is still pending, no second load is started, and this
                    // path notifies neither success nor failure.
                    return;
                }else if (cacheAd!=null && cacheAd.isLoadAds()){
                    log("存在缓存且已请求成功 移除缓存池" );
                    // A finished pool entry is consumed here whether or not it is reused below.
                    IronSourceAdsPool.removeIronSourceAds("4");
                }

                // The pooled result is reused only if the SDK also reports a video as available.
                // The pooled start time is kept, and the listener is re-registered so later
                // callbacks reach this instance.
                if (cacheAd!=null && cacheAd.isLoadAds() && isLoaded()){
                    isCacheInstance = true;
                    setStartRotaRequestTime(cacheAd.getStartRotaRequestTime());
                    IronSource.setLevelPlayRewardedVideoManualListener(levelPlayListener);
                    // After a 500 ms delay on the main looper, the pooled AdInfo goes through the
                    // same success path as onAdReady.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyIronAdLoad(cacheAd.getVideoAdInfo());
                        }
                    }, 500);
                }else{
                    loadIronAds();
                }

            }
        });
        return true;
    }

    /**
     * The listener is registered before loading so the ready and fail callbacks reach this
     * adapter; the request time and bid-request reports follow the load call.
     */
    private void loadIronAds() {
        isStartLoad = true;
        IronSource.setLevelPlayRewardedVideoManualListener(levelPlayListener);
        IronSource.loadRewardedVideo();

        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    @Override
    public boolean canShowOrCacheLoad() {

        return false;
    }

    @Override
    public boolean isLoaded() {
        // Availability is asked of the SDK globally, not of a particular load made by this
        // instance.
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        // Returns true only while a pooled entry exists and its load has not finished.
        final IronSourceCacheAd cacheAd = IronSourceAdsPool.getIronSourceAds("4");
        if (cacheAd==null){
            return false;
        }else{
            return !cacheAd.isLoadAds();
        }
    }

    @Override
    public void startShowAd() {
        log(" showAd ");

        // The bid prices are saved against the winner's child placement before showing, then the
        // one-report flag is reset.
        com.jh.report.ReportManager2.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if(isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String adNetwork = impressionData.getAdNetwork();
                // An ironsource winner is reported through reportAdvPrice with type 1; any other
                // network is reported against childPlacementId.
                boolean isIrsPrice = TextUtils.equals(adNetwork, NETWORKNAME);
                double micros = impressionData.getRevenue();
                if (impressionData.getRevenue() > 0) {
                    // Revenue is in dollars, so 0.0025 becomes 2500 micros before formatting.
                    String priceStr = com.common.common.utils.NumberUtils.formatDouble(micros * 1000000); // 美元转换为微
                    if (isIrsPrice) {
                        reportAdvPrice(priceStr , 1);
                    }else {
                        com.jh.report.ReportManager2.getInstance().reportPrice(childPlacementId, priceStr,"");
                    }
                    reportUnionAdvPrice(priceStr);
                }

                // Purchase reporting runs on the first impression even when the revenue is zero,
                // unlike the price reports above.
                com.jh.utils.PurchaseReporter.BiddingPurchaseInfo purchaseInfo = new com.jh.utils.PurchaseReporter.BiddingPurchaseInfo(impressionData.getRevenue(), adPlatConfig.platId,
                        adzConfig.adzCode, adNetwork, 0);
                purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                com.jh.utils.PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread. If nothing is available, a show error is raised.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                } else {
                    notifyShowAdError(0, "rewarded video not available");
                }
            }
        });

    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");

    }

    /**
     * Forwards SDK events to the base notify methods; a reward triggers both the rewarded and the
     * completed notifications, in that order.
     */
    LevelPlayRewardedVideoManualListener levelPlayListener = new LevelPlayRewardedVideoManualListener() {

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            log(" onAdOpened");
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            log(" onAdShowFailed");
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            log(" onAdLoadFailed "+ironSourceError.toString());
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdReady(AdInfo adInfo) {
            log(" onAdReady ");
            // A ready callback without AdInfo is treated as a load failure.
            if(adInfo ==null){
                notifyRequestAdFail("");
                return;
            }
            notifyIronAdLoad(adInfo);

        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log(" onAdRewarded");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }
    };

    /**
     * The order matters: childPlacementId feeds mVirIds, which setBidPlatformId then reads to
     * decide the bidding flags and the extra parameters.
     */
    private void notifyIronAdLoad(AdInfo adInfo) {

        log("onVideoAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit() + " instanceName "
                + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());

        // 从 ironsource 上获取数据
        childPlacementId = com.jh.utils.BiddingIdUtil.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, true);

        mVirIds = com.jh.utils.BiddingIdUtil.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
        setBidPlatformId(adInfo.getAdNetwork());
        double ecpm = adInfo.getRevenue() ;
        adNetWorkName = adInfo.getAdNetwork();

        // A Meta price below floorPrice is replaced by the floor. With floor 1.0 and revenue 0.4,
        // success is reported at 1.0 and the raw 0.4 is reported separately through
        // reportFilledValueEvent.
        if (isErrorMetaPrice(adInfo.getAdNetwork(), ecpm)) {
            ecpm = floorPrice;
            log("isErrorMetaPrice ecpm "+ecpm);
            reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
            notifyRequestAdSuccess(ecpm);
            //上报联盟
            reportUnionBidRequestSuccess(ecpm);
        } else if (ecpm > 0) {
            notifyRequestAdSuccess(ecpm);
            //上报联盟
            reportUnionBidRequestSuccess(ecpm);
        } else {
            // Any other network with a price of 0 or less fails the request.
            notifyRequestAdFail("");
        }

    }

    private boolean isErrorMetaPrice(String network, double ecpm) {

        // The network name is compared case-insensitively, so "Facebook" and "facebook" both
        // match.
        return (ecpm < floorPrice && META_NETWORK.equalsIgnoreCase(network));
    }


    private void log(String msg) {
        String platTag = adPlatConfig.platId + "------" + "Levelplay C2S Video ";
        com.jh.utils.LogUtils.LogDByDebug(platTag + msg);
    }





    @Override
    public void requestC2STimeOut() {
        // c2s过程中时间超时会调用该方法
        log(" requestC2STimeOut ");
        // Nothing is pooled unless loadIronAds has run on this instance.
        if (!isStartLoad){
            return;
        }

        //如果是c2s 超时 就将当前对象缓存到池中
        IronSourceCacheAd cacheAd = new IronSourceCacheAd("4", 4);
        cacheAd.setStartRotaRequestTime(getStartRotaRequestTime());
        IronSourceAdsPool.putIronSourceAds("4", cacheAd);

    }


    /**
     * An ironsource winner enables the data report. Any other winner disables it, enables bidding
     * reports only when mVirIds.bidding is 1, and fills the extra parameters from mVirIds.
     */
    private void setBidPlatformId(String network) {
        // 在收到子类正确的价格之后在调用这个方法
        switch (network) {
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    if (mVirIds.bidding ==1){
                        canReportBidding = true;
                    }else{
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 5);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                    break;
                }
                break;

        }
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }
}
