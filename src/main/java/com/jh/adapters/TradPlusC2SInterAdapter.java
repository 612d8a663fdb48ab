/*
 * Fits a TradPlus interstitial into the C2S bidding flow of BaseC2SAdapter. startRequestAd reads
 * an app key and a placement id from adIdVals and starts SDK init. Once init is done, it either
 * takes over an instance parked in AdCacheManager or starts a fresh TPInterstitial load, and both
 * paths end in notifyAdLoad, which turns the ad info into a per-impression price and reports
 * success. If the bidding round times out while a load is still running, requestC2STimeOut parks
 * that instance under pid plus the adz key so a later request can reuse it. The shared
 * tpAdListener relays SDK events and, on impression, reports revenue and price to the revenue and
 * bidding managers.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.NumberUtils;
import com.jh.bidding.BiddingManager;
import config.InterBannerConfig;
import config.AdzConfig;
import config.BidVirIds;
import listener.AdListener;
import com.jh.utils.LogUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.BiddingIdUtil;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.HashMap;

/**
 * TP 插屏 C2S 这里调的 tradplus 的 C2S 接口
 */
public class TradPlusC2SInterAdapter extends BaseInterstitialAdapter {

    // 平台策略ID
    public static final int ADPLAT_C2S_ID = 284;

    private static final String TAG = "------Tradplus C2S Inter ";

    /**
     * Set only when the interstitial was taken from the timeout cache; on impression it triggers
     * adsOnAdTimeOutShowNewEvent(200).
     */
    private boolean isCacheInstance;

    /**
     * Holds the adNetworkId only when getFloorPrice replaced the price with the floor; otherwise
     * it stays empty, and getAdNetworkName returns it.
     */
    private String adNetWorkName = "";

    // 这个是二价要上报的参数
    private volatile HashMap<String, Object> extraReportParameter
            = new HashMap<String, Object>();

    /**
     * Becomes true once loadAd fires a real load and is never cleared here; requestC2STimeOut
     * caches the instance only when it is true.
     */
    private boolean isStartLoad = false;
    private TPInterstitial tpInterstitial;

    /**
     * Placement id from the second adIdVals entry; it is used in cache keys, to build the
     * TPInterstitial, and as the parent id in bidding lookups.
     */
    private String mPid;

    /**
     * Placement id resolved from the loaded ad's info; it is used for the virtual id lookup, the
     * filled value event and saveBiddingPrice at show time.
     */
    private String childPlacementId;

    /**
     * Looked up from childPlacementId and mPid; when null, bidding is not reported and no extra
     * parameters are added.
     */
    private BidVirIds mVirIds;

    public TradPlusC2SInterAdapter(Context ctx, InterBannerConfig pf, AdzConfig requestConfig, AdListener adCallback) {
        super(ctx, pf, requestConfig, adCallback);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public boolean startRequestAd() {
        // The TradPlus gate is checked first, so no parsing or init happens while requests are
        // disabled.
        if (!TradPlusInitManager.getInstance().canRequestTradPlusAds()) {
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }

        // ctx is cast to Activity here and in startShowAd, so any other Context type throws
        // ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // adIdVals is split as "appKey,pid", so "k1,p9" gives appKey k1 and pid p9; String.split
        // drops trailing empty parts, so "k1," gives length 1 and the request is refused.
        String[] result = adPlatConfig.adIdVals.split(",");
        if (result.length < 2) {
            return false;
        }
        String appKey = result[0];
        String pid = result[1];

        log("appkey : " + appKey);
        log("pid : " + pid);

        // mPid is stored before the emptiness check, so it can hold an empty value even when this
        // call returns false.
        this.mPid = pid;

        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Returning true only means init was started; the load result arrives later through the
        // listener and notifyAdLoad.
        TradPlusInitManager.getInstance().initSDK(ctx, appKey, new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                // If the bidding round already timed out before init finished, nothing is loaded
                // for this request.
                if (isTimeOut) {
                    return;
                }

                log("onInitSucceed");
                // The key format pid + "_" + adz key must stay the same as in requestC2STimeOut
                // and isRequestingC2SInstanceAds, or parked instances are never found.
                String cacheKey =  pid + "_" + getPlatAdzCodeAdzTypeKey();

                CachedAd cachedAd = AdCacheManager.getTradplusAds(cacheKey);
                if (cachedAd == null) {
                    loadAd();
                } else {
                    // A cached entry that is still loading or has no interstitial gets no fresh
                    // load and no callback here, and it stays in the cache.
                    if (cachedAd.isLoadAds() && cachedAd.getTpInterstitial() != null) {
                        useCachedMaterial(cacheKey, cachedAd);
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    /**
     * Takes over a parked instance: removes it from the cache so no other request reuses it,
     * restores its original rota request time, rebinds the listener so later callbacks reach this
     * adapter, and reports the stored ad info, where null ad info becomes a failure.
     */
    private void useCachedMaterial(String cacheKey, CachedAd cachedAd) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        AdCacheManager.removeTradplusAds(cacheKey);
        setStartRotaRequestTime(cachedAd.getStartRotaRequestTime());
        tpInterstitial = cachedAd.getTpInterstitial();
        tpInterstitial.setAdListener(tpAdListener);

        notifyAdLoad(cachedAd.getAdInfo());
    }

    private void loadAd() {
        log("start load");
        // Set before the load starts, so a timeout during the load parks this instance.
        isStartLoad = true;
        tpInterstitial = new TPInterstitial(ctx, mPid);
        tpInterstitial.setAdListener(tpAdListener);
        // The request time and bid requests are recorded before loadAd, so they always come before
        // any load callback.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        tpInterstitial.loadAd();
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    // tp 回调
    public InterstitialAdListener tpAdListener = new InterstitialAdListener() {

        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(tpAdInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            log(" onAdImpression ");
            notifyShowAd();

            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }

            // ecpm arrives as a per-thousand string, so "1500" gives 1.5 per impression; when it
            // is missing or parses to 0 or less, the adapter's own price is used instead.
            double ecpmPrice = NumberUtils.toDouble(tpAdInfo.ecpm, 0) / 1000.0;
            if (ecpmPrice <= 0) {
                ecpmPrice = getAdPrice();
            }
            reportAdRevenue(tpAdInfo, ecpmPrice);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            String error = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode()
                    + " msg " + tpAdError.getErrorMsg();

            log(error);
            notifyRequestAdFail(error);
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            log("onAdVideoError");
            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }


    };

    /**
     * Derives the reported price. For example, ecpm "1500" on network "2" with a child price of
     * 2000 keeps 2000, and dividing by 1000 gives 2.0. With floorPrice 2.5 that network is lifted
     * to 2.5, while any other network would still report 2.0.
     */
    private void notifyAdLoad(TPAdInfo mAdInfo) {
        if (mAdInfo == null) {
            notifyRequestAdFail("");
            return;
        }
        log(" onAdLoaded adSourceName " + mAdInfo.adSourceName
                + " adSourceId " + mAdInfo.adSourceId
                + " ecpm " + mAdInfo.ecpm + " isBiddingNetwork " + mAdInfo.isBiddingNetwork
        );

        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(mAdInfo, adzConfig.adzType);
        //获取平台接入位
        mVirIds = BiddingIdUtil.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);

        double ecpmPrice = NumberUtils.toDouble(mAdInfo.ecpm, 0);

        // 子流程的价格要与二价进行对比
        double childPrice = getChildPrice(mAdInfo);

        // getChildPrice returns 0 for any network other than "2", so only that network can raise
        // the price above the SDK value.
        if (childPrice > ecpmPrice) {
            ecpmPrice = childPrice;
        }

        // 要请求大于底价的内容才进行展示
        ecpmPrice /= 1000.0;

        // A price equal to the floor also goes through getFloorPrice.
        if (ecpmPrice <= floorPrice) {
            ecpmPrice = getFloorPrice(mAdInfo.adNetworkId, ecpmPrice);
        }

        // The report flags and extra parameters are set before the success is announced.
        setBidPlatformId(mAdInfo.adSourceName);

        notifyRequestAdSuccess(ecpmPrice);

        reportUnionBidRequestSuccess(ecpmPrice);
    }

    /**
     * Only the Adx and Advalue sources enable data reporting. For any other source,
     * canReportBidding follows mVirIds.bidding == 1 and the virtual ids are written into
     * extraReportParameter. That map is never cleared, so values from an earlier load remain when
     * mVirIds is null.
     */
    private void setBidPlatformId(String adSourceName) {
        // adv 变现，C2S bidding 上报逻辑不执行
        if (TextUtils.equals(adSourceName, "Adx")
                || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
            } else {
                if (mVirIds.bidding == 1) {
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
    }

    /**
     * Only adNetworkId "1" or "2" is lifted to floorPrice, and a filled value event records the
     * original below-floor price; any other network keeps its own price even below the floor.
     */
    private double getFloorPrice(String adNetworkId, double price) {
        if (TextUtils.equals("2", adNetworkId)
                || TextUtils.equals("1", adNetworkId)) {
            reportFilledValueEvent(adNetworkId, childPlacementId, price);
            this.adNetWorkName = adNetworkId;
            return this.floorPrice;
        } else {
            return price;
        }
    }

    private double getChildPrice(TPAdInfo mAdInfo) {
        double price = 0.0;
        if (TextUtils.equals("2", mAdInfo.adNetworkId)) {
            String gdtUnionId = TradPlusInitManager.getInstance().getTpPlacementId(mAdInfo
                    , adzConfig.adzType);
            price = BiddingManager.getInstance().getChildPrice(gdtUnionId, mPid);
        }
        return price;
    }


    /**
     * Saves the winning price, losing price and losing platform under childPlacementId before
     * showing; the show is posted to the UI thread and is skipped without any callback if the
     * interstitial is missing or not ready.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");

        BiddingManager.getInstance().saveBiddingPrice(childPlacementId
                , getAdPrice()
                , getLosePrice()
                , getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });
    }

    /**
     * Runs only for non-null info and a positive price. The price is sent in micros, so 1.5
     * becomes 1,500,000. Adx and Advalue go to reportAdvPrice, Max skips the child report, and
     * every other source reports under its child placement; all cases end with
     * reportUnionAdvPrice.
     */
    public void reportAdRevenue(TPAdInfo tpAdInfo, double ecpmPrice) {
        if (tpAdInfo != null && ecpmPrice > 0) {
            String mediationType = tpAdInfo.adSourceName;
            PurchaseReporter.BiddingPurchaseInfo purchaseData = new PurchaseReporter.BiddingPurchaseInfo(ecpmPrice, adPlatConfig.platId
                    , adzConfig.adzCode, mediationType, isIntToVideo() ? 1 : -1);
            purchaseData.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
            purchaseData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            purchaseData.setSecond_price_max(getMaxSecondPrice());
            purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
            PurchaseReporter.getInstance().reportTradplusAppPurchase(purchaseData);

            String priceStr = NumberUtils.formatDouble(ecpmPrice * 1000 * 1000);

            if (TextUtils.equals(mediationType, "Adx") || TextUtils.equals(mediationType, "Advalue")) {
                reportAdvPrice(priceStr, 1);
            } else if (!TextUtils.equals(mediationType, "Max")) {
                // This local shadows the field and is recomputed from the impression's own ad
                // info.
                String childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);

                BiddingManager.getInstance().reportPrice(childPlacementId, priceStr, mPid);
            }

            reportUnionAdvPrice(priceStr);
        }
    }

    /**
     * After destroy the reference is nulled, so isLoaded returns false and startShowAd shows
     * nothing.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
    }

    /**
     * @return true 缓存池中存在广告且仍在请求中
     * false 缓存池没有广告或广告已加载
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        // Returns true only when a cached entry exists for this key and it has not finished
        // loading.
        log("isRequestingC2SInstanceAds");

        String[] result = adPlatConfig.adIdVals.split(",");
        if (result.length < 2) {
            return false;
        }

        String pid = result[1];
        log("pid : " + pid);

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        String cacheKey =  pid + "_" + getPlatAdzCodeAdzTypeKey();
        CachedAd cachedAd = AdCacheManager.getTradplusAds(cacheKey);
        if (cachedAd == null) {
            return false;
        }
        return !cachedAd.isLoadAds();
    }

    @Override
    public boolean isLoaded() {
        return tpInterstitial != null && tpInterstitial.isReady();
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * The SDK load keeps running after the timeout; parking it with its start time lets the next
     * startRequestAd with the same key reuse it through useCachedMaterial.
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad
                + " tpInterstitial " + tpInterstitial
        );

        // 超时后, 放到缓存池中，下次直接使用
        if (isStartLoad && tpInterstitial != null) {
            String cacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            CachedAd cachedAd = new CachedAd(cacheKey, tpInterstitial);
            cachedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            AdCacheManager.putTradplusAds(cacheKey, cachedAd);
        }
    }
}
