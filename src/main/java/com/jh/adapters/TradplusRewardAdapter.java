/*
 * Adapts a TradPlus rewarded-video placement to the AdapterBase base class. startRequestAd reads an app
 * key and placement id from adIdVals, starts the SDK through TradPlusInitManager, then either loads a new
 * TPReward or takes over one stored by an earlier timed-out request under the key mPid + "_" +
 * getPlatAdzCodeAdzTypeKey(). Load results go through notifyAdLoad, which prices the ad against
 * floorPrice and sets the reporting flags and extraReportParameter, and impressions go through
 * reportAdRevenue. The tpReward field is shared by loading, showing, the timeout hand-off and
 * onFinishClearCache, and tpAdListener must be attached to any instance before its callbacks reach
 * this adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.NumberUtils;
import com.jh.bidding.BiddingManager;
import com.jh.utils.LogUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.BiddingIdUtil;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import config.AdPlatConfig;
import config.AdzConfig;
import config.BidVirIds;
import listener.VideoAdListener;

import java.util.HashMap;

public class TradplusRewardAdapter extends AdapterBase {


    //adapter的状态ID
    public final static int ADPLAT_C2S_ID = 284;

    //Log的Tag
    private static final String TAG = "------Tradplus C2S Video ";


    private TPReward tpReward;
    private String mPid;
    /**
     * Stays empty unless getFloorPrice replaces a price with the floor, after which it holds that
     * network id ("1" or "2").
     */
    private String adNetWorkName = "";
    /**
     * Set only by loadAd, so requestC2STimeOut stores nothing when initialisation never reached a
     * load.
     */
    private boolean isStartLoad;
    /**
     * True when tpReward was taken over in useCachedMaterial, which makes onAdImpression also send
     * adsOnAdTimeOutShowNewEvent(200).
     */
    private boolean isCacheInstance;
    private String childPlacementId;
    private BidVirIds mVirIds;
    /**
     * Filled by setBidPlatformId and handed out as the same map by getExtraReportParameter, so
     * later loads overwrite keys the caller already holds.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    //构造方法，参数不要随意改变
    public TradplusRewardAdapter(Context ctx, AdPlatConfig cfg, AdzConfig listener, VideoAdListener adIdEntity) {
        super(ctx, cfg, listener, adIdEntity);
    }

    /**
     * Network ids "1" and "2" get their price raised to floorPrice, with the original ecpm
     * reported through reportFilledValueEvent. All other networks keep ecpm. Example: ecpm 0.8,
     * floor 1.0, id "2" gives 1.0; id "5" gives 0.8.
     */
    private double getFloorPrice(String adNetworkId, double ecpm) {
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            //上报填充的子广告平台
            reportFilledValueEvent(adNetworkId, childPlacementId, ecpm);
            adNetWorkName = adNetworkId;
            return floorPrice;
        }
        return ecpm;
    }

    //返回adapter的类型
    @Override
    public int getMediationType() {
        return 6;
    }


    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpReward " + tpReward);
        // A load still running at timeout is kept rather than dropped: the TPReward is stored
        // under the key that onInitSucceed looks up, with the original rota request time, so a
        // later request can reuse it.
        if (isStartLoad && tpReward != null) {
            String cacheCode = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            CachedAd cachedAd = new CachedAd(cacheCode, tpReward);
            cachedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            AdCacheManager.putTradplusAds(cacheCode, cachedAd);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        // Returns true only when the config has a non-empty second id, an entry exists under the
        // key, and that entry's isLoadAds() is false.
        log("isRequestingC2SInstanceAds ");
        String adIdVals = adPlatConfig.adIdVals;
        String[] adsIdVal = adIdVals.split(",");
        if (adsIdVal.length < 2) {
            return false;
        }
        String pid = adsIdVal[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        String cacheCode = pid + "_" + getPlatAdzCodeAdzTypeKey();
        CachedAd cachedAd = AdCacheManager.getTradplusAds(cacheCode);
        if (cachedAd == null) {
            return false;
        }
        return !cachedAd.isLoadAds();
    }

    //请求广告的实现入口，必须实现
    @Override
    public boolean startRequestAd() {

        // When TradPlusInitManager refuses TradPlus requests, nothing is started and the caller gets false.
        if (!TradPlusInitManager.getInstance().canRequestTradPlusAds()) {
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            String adIdVals = adPlatConfig.adIdVals;
            // adIdVals is "appkey,pid"; extra parts are ignored. Example: "abc,123" gives appkey
            // abc and pid 123.
            String[] adsIdVal = adIdVals.split(",");
            if (adsIdVal.length < 2) {
                return false;
            }
            String appkey = adsIdVal[0];
            String pid = adsIdVal[1];
            log("appkey : " + appkey);
            log("pid : " + pid);
            // mPid is assigned before the emptiness check, so an empty pid still replaces the
            // previous value.
            mPid = pid;

            if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid)) {
                return false;
            }

            // Returns true before initialisation finishes; any load happens later inside
            // onInitSucceed.
            TradPlusInitManager.getInstance().initSDK(ctx, appkey, new BaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object value) {

                    // The callback can arrive after the activity finished or the request timed
                    // out, and in both cases nothing is loaded.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    if (isTimeOut) {
                        return;
                    }

                    log("onInitSucceed");
                    String cacheCode = pid + "_" + getPlatAdzCodeAdzTypeKey();
                    CachedAd cachedAd = AdCacheManager.getTradplusAds(cacheCode);
                    // With no stored entry a fresh load starts. A stored entry is used only if
                    // isLoadAds() is true and it holds a TPReward; otherwise this request loads
                    // nothing.
                    if (cachedAd == null) {
                        loadAd();
                    } else {
                        if (cachedAd.isLoadAds() && cachedAd.getTpReward() != null) {
                            useCachedMaterial(cacheCode, cachedAd);
                        }
                    }
                }

                @Override
                public void onInitFail(Object value) {

                }
            });

            return true;
        }
        return false;
    }

    private void loadAd() {
        log("start load");
        // Set before the load so that a timeout during loading can hand the instance over.
        isStartLoad = true;
        tpReward = new TPReward(ctx, mPid);
        // The listener is attached before loadAd so that the load result reaches notifyAdLoad.
        tpReward.setAdListener(tpAdListener);

        //记录开始请求的时间
        setRotaRequestTime();

        //竞价的上报
        reportChildBidRequest();
        reportUnionBidRequest();

        tpReward.loadAd();
    }

    /**
     * The entry is removed first so no other request can take the same instance. The original
     * start time is restored, the listener is moved to this adapter, and the stored ad info is
     * reported as a fresh load.
     */
    private void useCachedMaterial(String cacheCode, CachedAd cachedAd) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        AdCacheManager.removeTradplusAds(cacheCode);
        long startRotaRequestTime = cachedAd.getStartRotaRequestTime();
        setStartRotaRequestTime(startRotaRequestTime);
        tpReward = cachedAd.getTpReward();
        tpReward.setAdListener(tpAdListener);
        notifyAdLoad(cachedAd.getAdInfo());
    }

    //清除缓存
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            // After this, isLoaded returns false and startShowAd does nothing until a new request.
            tpReward.onDestroy();
            tpReward = null;
        }
    }


    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    //展示广告
    @Override
    public void startShowAd() {
        log(" showAd ");
        // Runs on the calling thread before the show is posted, using childPlacementId and prices
        // from the last notifyAdLoad.
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because tpReward may have been
                // cleared since startShowAd was called.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd(((Activity) ctx),"");
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    //打印日志
    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Tradplus C2S Video " + msg);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Shared by fresh and taken-over instances, so every callback acts on this adapter's current
     * state.
     */
    public RewardAdListener tpAdListener = new RewardAdListener() {

        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(tpAdInfo);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            String errorInfo = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
            log(errorInfo);
            notifyRequestAdFail(errorInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            log(" onAdImpression");
            notifyVideoStarted();
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
            // The impression price is divided by 1000. !(ecpm > 0) also catches zero, negatives
            // and NaN, which fall back to getAdPrice(). Example: an ecpm yielding 2500 becomes
            // 2.5.
            double ecpm = NumberUtils.toDouble(tpAdInfo.ecpm, 0.0) / 1000d;
            //没有有效的 ecpm 时使用广告价格
            if (!(ecpm > 0)) {
                ecpm = getAdPrice().doubleValue();
            }
            reportAdRevenue(tpAdInfo, ecpm);
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
            log(" onAdRewarded");
            // A reward sends both the rewarded and completed notifications, since the video start
            // and end callbacks do nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            log(" onAdVideoError");
            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
        }
    };


    private void notifyAdLoad(TPAdInfo tpAdInfo) {
        // Missing ad info counts as a failed request with an empty message.
        if (tpAdInfo == null) {
            notifyRequestAdFail("");
            return;
        }
        log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm " + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);
        // Refreshed on every load and used later by setBidPlatformId, getFloorPrice and
        // startShowAd.
        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
        mVirIds = BiddingIdUtil.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);
        double ecpm = NumberUtils.toDouble(tpAdInfo.ecpm, 0.0);
        //取 ecpm 与缓存的子平台价格中较大的一个
        ecpm = Math.max(ecpm, getChildPrice(tpAdInfo)) / 1000d;
        if (ecpm > floorPrice) {
            setBidPlatformId(tpAdInfo.adSourceName);
        } else {
            ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
            setBidPlatformId(tpAdInfo.adSourceName);
        }

        double finalEcpm = ecpm;
        notifyRequestAdSuccess(finalEcpm);
        reportUnionBidRequestSuccess(ecpm);
    }


    private void setBidPlatformId(String adSourceName) {
        // "Adx" and "Advalue" turn on canReportData and leave extraReportParameter untouched.
        // Other sources turn it off and set canReportBidding from mVirIds.bidding == 1. With null
        // mVirIds, bidding reports are off and the map keeps entries from any earlier load.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
        } else {
            canReportData = false;
            if (this.mVirIds == null) {
                canReportBidding = false;
                return;
            }
            if (this.mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", getMediationType());
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }


    private double getChildPrice(TPAdInfo tpAdInfo) {
        // Only network "2" has a cached child price; every other network returns 0, so Math.max
        // keeps tpAdInfo's own ecpm unless that is negative.
        if ("2".equalsIgnoreCase(tpAdInfo.adNetworkId)) {
            String childPlacement = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            //获取缓存中的价格
            double childPrice = BiddingManager.getInstance().getChildPrice(childPlacement, mPid);
            return childPrice;
        }
        return 0;
    }

    /**
     * 上报 tp 的收益价格
     *
     * @param tpAdInfo
     * @param ecpm
     */
    public void reportAdRevenue(TPAdInfo tpAdInfo, double ecpm) {
        // Callers pass a price already divided by 1000, and a non-positive price sends nothing.
        if (tpAdInfo == null) {
            return;
        }
        if (ecpm <= 0) {
            return;
        }
        String ecpmPrecision = tpAdInfo.ecpmPrecision;
        //上报purchase
        String sourceName = tpAdInfo.adSourceName;
        PurchaseReporter.BiddingPurchaseInfo bean = new PurchaseReporter.BiddingPurchaseInfo(ecpm, adPlatConfig.platId, adzConfig.adzCode, sourceName);
        bean.setPrecisionTypeStr(ecpmPrecision);
        bean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);

        bean.setSecond_price_max(getMaxSecondPrice());
        bean.setSecond_price_backup(getMaxSecondPriceBackUp());

        PurchaseReporter.getInstance().reportTradplusAppPurchase(bean);

        //上报ecpm
        double price = ecpm * 1000000;
        String priceStr = NumberUtils.formatDouble(price);

        // Adx and Advalue prices go through reportAdvPrice with 1, Max sources send no child
        // price, and all others report under the child placement id. reportUnionAdvPrice runs for
        // every source.
        if (TextUtils.equals(sourceName, "Adx") || TextUtils.equals(sourceName, "Advalue")) {
            reportAdvPrice(priceStr, 1);
        } else if (TextUtils.equals(sourceName, "Max")) {
            //Max 的子广告不在此上报
        } else {
            String childPlacement = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            BiddingManager.getInstance().reportPrice(childPlacement, priceStr, mPid);
        }
        //上报
        reportUnionAdvPrice(priceStr);
    }


}
