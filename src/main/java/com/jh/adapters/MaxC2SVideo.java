/*
 * Runs an AppLovin MAX rewarded video as a bidding ad source and can reuse a load that outlived
 * its request. startRequestAd initialises the SDK, then either takes a loaded instance cached in
 * MaxAdCache under the placement id or calls loadAd. requestC2STimeOut puts a still-loading instance into
 * that cache, and maxCreativeIdListener hands it a creative id that arrives later. notifyAdLoad
 * turns a loaded ad into a price, a child placement and report parameters. The revenue listener
 * reports each paid impression, both through direct calls and through a delayed reportMaxValue.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.bean.MaxPriceBean;

import java.util.HashMap;

public class MaxC2SVideo extends AdapterBase {

    public static final int ADPLAT_C2S_ID = 859;

    private MaxRewardedAd rewardedAd;

    private boolean isStartLoad;
    private String mPid;

    private boolean isCacheInstance;
    /**
     * Looked up from the child placement in notifyAdLoad; setBidPlatformId and the MAX price bean
     * read it.
     */
    private config.BidVirIds mVirIds = null;
    /**
     * Zeroed at each new load, then set from the ad revenue in notifyAdLoad and possibly raised to
     * the floor by isErrorMetaPrice.
     */
    private double ecpm = 0;
    /**
     * Cleared at the start of each request and filled by setBidPlatformId after a load;
     * getExtraReportParameter returns this same map, not a copy.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Stays empty unless the loaded ad's price was raised to the floor or was not positive.
     */
    private String adNetWorkName = "";
    private String childPlacementId;//max子广告源id


    private MaxAdReviewListener maxCreativeIdListener;//预缓存实例等待 creativeId 回调时使用


    public MaxC2SVideo(Context ctx, config.AdPlatConfig adPlatConfig, config.AdzConfig adzConfig, listener.VideoAdListener adPlatListener) {
        super(ctx, adPlatConfig, adzConfig, adPlatListener);
    }


    @Override
    public boolean isRequestingC2SInstanceAds() {
        // Returns true only when a cache entry exists for the first configured id and has not
        // finished loading.
        log("isRequestingC2SInstanceAds");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }

        String appKey = adIds[0];

        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        CachedMaxAd maxAds = MaxAdCache.getMaxAds(appKey);
        if (maxAds == null) {
            return false;
        }
        return (!maxAds.isLoadAds());
    }

    /**
     * 广告请求
     * 自行处理广告请求方法
     *
     * @return true 请求广告
     */
    @Override
    public boolean startRequestAd() {//出价前重置
        // Reset per request so parameters from a previous winning network do not carry over.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        // Only the first comma-separated value is used as the MAX placement id.
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }


        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If InitAtRequest returns false, no request is made and the method returns false.
        boolean initAtRequest = ApplovinSdkManager.getInstance().InitAtRequest();
        if (!initAtRequest) {
            return false;
        }
        //指定聚合平台
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");

        ApplovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                // Once the request has timed out, a late initialisation neither loads nor reuses
                // an instance.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String mPid = MaxC2SVideo.this.mPid;
                // With no cache entry a fresh load starts; an entry that exists but is not loaded,
                // or has no rewarded ad, leads to neither a load nor a notification.
                CachedMaxAd maxAds = MaxAdCache.getMaxAds(mPid);
                if (maxAds == null) {
                    loadAd();
                } else {
                    if (maxAds.isLoadAds() && maxAds.getRewardedAd() != null) {
                        log("存在缓存，直接使用");
                        isCacheInstance = true;
                        setStartRotaRequestTime(maxAds.getStartRotaRequestTime());//预加载时间覆盖
                        // Removed from the cache before reuse, so one cached instance serves only
                        // one request.
                        MaxAdCache.removeMaxAds(mPid);
                        rewardedAd = maxAds.getRewardedAd();
                        // The cached instance still carries the listeners of the adapter that
                        // stored it, so they are replaced with this adapter's.
                        rewardedAd.setListener(maxRewardedAdListener);
                        rewardedAd.setRevenueListener(maxAdRevenueListener);
                        if (!TextUtils.isEmpty(maxAds.getCreativeId())) {//存进来了
                            setCreativeId(maxAds.getCreativeId());
                        } else {
                            //creativeId 尚未生成，等待回调
                            maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        // Uses the ad info saved with the cached entry, because onAdLoaded already
                        // fired for the adapter that started the load.
                        notifyAdLoad(maxAds.getAdInfo());
                    }

                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });
        // Returns true once initialisation is requested; the outcome arrives later through the
        // callbacks.
        return true;
    }

    /**
     * 自行处理展示广告方法
     */
    @Override
    public void startShowAd() {
        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // The winning and losing prices are saved for the child placement before the show is
        // queued.
        com.jh.report.ReportManager2.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    // A show is attempted only when the SDK reports the ad ready; otherwise
                    // nothing happens.
                    if (rewardedAd.isReady()) {
                        rewardedAd.showAd((Activity) ctx);
                    }
                }
            }
        });

    }

    /**
     * 判断当前广告资源是否缓存好
     */
    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    /**
     * 释放缓存资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // After a timeout the instance may already be held by MaxAdCache, so it is left
        // attached and not cleared.
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    /**
     * 预请求超时回调
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        // Only an instance from a load this adapter started is cached, carrying its request start
        // time so the adapter that reuses it can take it over.
        if (isStartLoad) {
            if (rewardedAd != null) {
                String pidSave = mPid;
                CachedMaxAd maxAds = new CachedMaxAd(pidSave, rewardedAd);
                maxAds.setStartRotaRequestTime(getStartRotaRequestTime());
                if (!TextUtils.isEmpty(creativeId)) {//保存进来了
                    maxAds.setCreativeId(creativeId);
                } else {
                    //creativeId 的回调还没有返回，这个时候需要放一个监听器
                    maxCreativeIdListener = maxAds;
                }
                // Stored under the same placement id that startRequestAd and
                // isRequestingC2SInstanceAds look up.
                MaxAdCache.putMaxAds(pidSave, maxAds);
            }

        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 871;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    private void log(String msg) {
    }


    private void loadAd() {
        isStartLoad = true;
        // Marks that a real load began, which requestC2STimeOut checks before caching the
        // instance.
        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        AmazonBiddingManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);

        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Forwards the id to the cache entry registered in requestC2STimeOut, so a request
                // that reuses it while the id is still pending gets it through its own review
                // listener.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        rewardedAd.setListener(maxRewardedAdListener);
        rewardedAd.setRevenueListener(maxAdRevenueListener);
        // Retry rules from the ad zone config are applied to the instance before the first load.
        setAutoRetry();
        // The request time and bid-request reports follow the load call; the result comes back
        // through maxRewardedAdListener.
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportChildBidRequest();//聚合独立出的三方平台
        reportUnionBidRequest();//自己的渠道id
    }


    private void notifyAdLoad(MaxAd maxAd) {
        log("notifyAdLoad");
        if (maxAd == null) {
            return;
        }
        // Runs 500 ms later on the main thread; by then the fields below may have been changed by
        // another request.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String name = "";
                if (maxAd.getNetworkName() != null) {
                    name = maxAd.getNetworkName();
                }
                // Resolves the concrete network placement that won inside MAX, which startShowAd
                // and setBidPlatformId depend on.
                childPlacementId = com.jh.utils.BiddingIdUtil.getInstance().getMaxBiddingReportPid(name, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());//具体的网络代码位
                mVirIds = com.jh.utils.BiddingIdUtil.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                log(" Video Loaded name : " + name + " pid " + maxAd.getNetworkPlacement() + " mVirIds " + mVirIds);
                ecpm = maxAd.getRevenue();
                adNetWorkName = name;
                // Non-positive or floor-adjusted prices are reported as a filled-value event with
                // the raw revenue.
                if (isErrorMetaPrice(name) || ecpm <= 0) {//facebook竞价异常（赋值为底价）或无价格
                    reportFilledValueEvent(name, childPlacementId, maxAd.getRevenue());
                }
                // Must run before notifyRequestAdSuccess so the report flags and extra parameters
                // are set when success is notified.
                setBidPlatformId(name);
                // Success is notified even when ecpm is 0 or below, except when a Facebook price
                // was raised to the floor.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);//聚合上报自己渠道id
                MaxPriceBean maxPriceBean = com.jh.utils.PriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
            }
        }, 500);
    }

    //isVirsType 为 true 时使用自身的 creativeId，否则取第三方保存的 creativeId
    private void reportMaxValue(com.jh.utils.PurchaseReporter.BiddingPurchaseInfo bean, boolean isVirsType, String idVal, boolean idVaild) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs 2000 ms later, so it reads creativeId as it is at that moment, not when the revenue
        // was paid.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The primary creative id is always this adapter's own, whichever id goes into the
                // creative id below.
                bean.setCreativeIdPrimary(creativeId);
                bean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                bean.setSecond_price_max(getMaxSecondPrice());
                bean.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (isVirsType) {
                    bean.setCreativeId(creativeId);
                } else {
                    // For other networks the creative id comes from what com.jh.report.ReportManager2 saved for the
                    // report id passed in.
                    String creativeId = com.jh.report.ReportManager2.getInstance().getCreativeId(idVal);//第三方的
                    bean.setCreativeId(creativeId);
                }
                // The last argument is the isReport result from the revenue listener, not its
                // network check.
                com.jh.utils.PurchaseReporter.getInstance().reportMaxAppPurchase(bean, idVaild);
            }
        }, 2000);
    }


    private boolean isErrorMetaPrice(String name) {
        // Applies only to Facebook with a price below floorPrice; for example, ecpm 0.3 with floor
        // 0.5 becomes 0.5 and returns true.
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(name)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }


    private void setAutoRetry() {//启动新加载，设置重试
        if (rewardedAd != null) {
            MaxVideoAutoRetry.setVideoAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, rewardedAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    //竞价的id：canReportBidding=true    变现的id：canReportData=true
    private void setBidPlatformId(String name) {
        // name is never null here because notifyAdLoad replaces a null network name with "".
        switch (name) {
            case "AppLovin":
                canReportData = true;
                break;
            // The exchange is reported under the id from getMaxExchangePlatId, as a sub-platform
            // of this adapter's platform.
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;//是否允许自己上报价格
                break;
            // Any other network is reported through its mVirIds entry; without one, the method
            // returns before any extra parameters are added.
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;//不用上报聚合第三方明细价格
                    return;
                }
                // Detailed third-party bidding reports are allowed only when bidding equals 1.
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;//允许上报聚合第三方明细价格
                } else {
                    canReportBidding = false;//不用上报聚合第三方明细价格
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);//流量拍卖直接上报竞胜第三方代码位
                extraReportParameter.put("isSubPlat", 3);//Max广告sdk聚合类型
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }

    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    // 该聚合渠道不需要获取web端达到率和etvr
    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }


    public MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ad " + ad);
            // A null ad is ignored entirely, and nothing is reported.
            if (ad != null) {
                double singleShowPrice = ad.getRevenue();

                log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);

                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

                String name = ad.getNetworkName();
                boolean idVaild = false;
                // Only AppLovin's own demand and the exchange report the price under this adapter;
                // other networks report it under the resolved report id.
                if (TextUtils.equals(name, "AppLovin") || TextUtils.equals(name, "APPLOVIN_EXCHANGE")) {
                    idVaild = true;
                }
                //如果行业限制，取消 max类型的聚合上报
                boolean isReport = com.jh.utils.PriceUtils.canReportPurchase(ad.getRevenue(), com.jh.utils.PriceUtils.getAdzPlatByName(name), adzConfig.priceFilterMap);
                //max 聚合上报
                String id = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                // Direct price reports need both the purchase filter's approval and positive
                // revenue; the delayed aggregate report below runs either way.
                if (isReport && ad.getRevenue() > 0) {
                    // Revenue is scaled by one million before formatting; for example, 0.0025
                    // becomes 2500.0 before formatDouble is applied.
                    String r = com.common.common.utils.NumberUtils.formatDouble(ad.getRevenue() * 1000000);
                    if (idVaild) {
                        reportAdvPrice(r, 1);
                    } else {
                        com.jh.report.ReportManager2.getInstance().reportPrice(id, r, mPid);
                    }

                    reportUnionAdvPrice(r);//自己渠道id变现
                }
                com.jh.utils.PurchaseReporter.BiddingPurchaseInfo bean = new com.jh.utils.PurchaseReporter.BiddingPurchaseInfo(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, name, 0);
                bean.setPrecisionTypeStr(ad.getRevenuePrecision());
                // idVaild picks which creative id the bean carries, and isReport is passed on as
                // the report's validity flag.
                reportMaxValue(bean, idVaild, id, isReport);//聚合数据上报
            }
        }
    };


    public MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            log(" onUserRewarded");
            // Completion and reward are both notified from the single reward event, completion
            // first.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("  onAdDisplayFailed : ");

            notifyShowAdError(error.getCode(), error.getMessage());
        }


        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded");

            // Fresh loads go through the same delayed pricing path that cached reuse uses.
            notifyAdLoad(ad);

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());

            // Only the error message is passed on; the error code is not.
            notifyRequestAdFail(error.getMessage());

        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

    };


}
