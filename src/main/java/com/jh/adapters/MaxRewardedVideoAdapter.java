/*
 * Wraps an AppLovin MAX rewarded ad as an adapter. startRequestAd takes the first comma-separated
 * id from the platform config, initializes the AppLovin SDK, and on success calls loadAd, which
 * obtains the MaxRewardedAd and attaches its review, event and revenue listeners before loading.
 * Load results are handled on the main looper after a 200 ms delay and fill ecpm, the network name
 * and the child placement id, which getSDKPrice, getAdNetworkName and startShowAd read later. Each
 * paid revenue is reported at once, and a purchase record with the creative id follows two seconds
 * later. onFinishClearCache detaches the listener and drops the ad, so the next load builds a new
 * one.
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
import com.common.common.utils.NumberUtils;
import com.jh.report.ReportManager2;
import com.jh.utils.BiddingIdUtil;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig;
import config.BidVirIds;
import listener.VideoAdListener;

public class MaxRewardedVideoAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 760;
    private String mPid;
    private MaxRewardedAd rewardedAd;
    private BidVirIds mVirIds = null;
    /**
     * Price of the last loaded ad, returned by getSDKPrice. Each loadAd resets it to 0, and it
     * stays 0 until the delayed onAdLoaded task runs.
     */
    private double ecpm = 0.00;
    /**
     * Extra report fields, filled only when the fill came from APPLOVIN_EXCHANGE and cleared at
     * each startRequestAd. getExtraReportParameter hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    private String childPlacementId;

    public MaxRewardedVideoAdapter(Context ctx, AdPlatConfig cfg, AdzConfig adzConfig,
                                   VideoAdListener adListener) {
        super(ctx, cfg, adzConfig, adListener);
    }


    /**
     * Lifts ecpm to the configured floor when a Facebook fill (case-insensitive) came in below it,
     * and returns true only then. For example, ecpm 0.5 with price 1.2 leaves ecpm at 1.2. Any
     * other network, or a Facebook price at or above the floor, leaves ecpm unchanged and returns
     * false.
     */
    private boolean isErrorMetaPrice(String channelName) {
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(channelName)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private void loadAd(final String pid) {
        // A new instance is fetched only on the first load or when the id changed; otherwise the
        // existing one is reused and its listeners are replaced below. The cast needs ctx to be an
        // Activity.
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = MaxRewardedAd.getInstance(pid, (Activity) ctx);
            AmazonBiddingManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }

        this.mPid = pid;
        // Reset so that getSDKPrice reports 0 while this load is pending.
        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" onAdLoaded");
                // The timeout and finishing checks run after the 200 ms delay, so a fill that
                // lands just before requestTimeOut is still dropped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut) {
                            return;
                        }

                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String channelName = "";
                        if (null != ad.getNetworkName()) {
                            channelName = ad.getNetworkName();//得到渠道的名字
                        }
                        log(" Video Loaded name : " + channelName + " pid " + ad.getNetworkPlacement());
                        // The child placement id and virtual ids come from the filling network and
                        // its placement. startShowAd later saves the bidding price under
                        // childPlacementId.
                        childPlacementId = BiddingIdUtil.getInstance().getMaxBiddingReportPid(channelName, ad.getNetworkPlacement(),
                                adzConfig, mPid, isBidding());
                        mVirIds = BiddingIdUtil.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();
                        adNetWorkName = channelName;
                        // isErrorMetaPrice runs first and may raise ecpm. The filled-value event
                        // still gets the raw ad.getRevenue().
                        if (isErrorMetaPrice(channelName) || ecpm <= 0.00) {
                            reportFilledValueEvent(channelName, childPlacementId,ad.getRevenue());
                        }
                        // Runs before the success notification so that canReportData and the extra
                        // fields already match the filling network.
                        setWFPlatformId(channelName);
                        notifyWFRequestAdSuccessWithTimeOut();
                        reportMaxBidPriceRequestSuccess(PriceUtils.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());
                // Unlike onAdLoaded, failures are handled at once, without a delay.
                if (isTimeOut){
                    return;
                }
                if(ctx==null||((Activity) ctx).isFinishing()){
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed");
                notifyVideoStarted();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("  onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(),error.getMessage());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" onUserRewarded");
                // Completion is notified before the reward, and the reward is passed an empty
                // string.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                if (null == ad) {
                    return;
                }
                double singleShowPrice = ad.getRevenue();
                log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                // The user value group price is saved only for non-bidding requests.
                if (!isBidding()) {
                    saveUserValueGroupPrice(singleShowPrice);
                }
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                String netWorkName = ad.getNetworkName();
                boolean isExchange = false;
                // Both names mark AppLovin's own demand. This flag chooses between reportAdvPrice
                // and ReportManager2.reportPrice, and decides where reportMaxValue takes the
                // creative id from.
                if (TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                    isExchange = true;
                }
                boolean canReportValue = PriceUtils.canReportPurchase(ad.getRevenue(), PriceUtils.getAdzPlatByName(netWorkName), adzConfig.priceFilterMap);
                String bidPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                if (canReportValue && ad.getRevenue() > 0) {
                    // Revenue is scaled by 1,000,000 before formatting, so 0.0025 becomes 2500 in
                    // whatever form NumberUtils produces.
                    String adPriceStr = NumberUtils.formatDouble(ad.getRevenue() * 1000000);
                    if (isExchange) {
                        reportAdvPrice(adPriceStr, 1);
                    } else {
                        ReportManager2.getInstance().reportPrice(bidPid, adPriceStr, mPid);
                    }
                    reportUnionAdvPrice(adPriceStr);
                }

                // The purchase record is built on every revenue callback, even when canReportValue
                // is false; that flag is passed along to the reporter.
                PurchaseReporter.BiddingPurchaseInfo purchaseInfo = new PurchaseReporter.BiddingPurchaseInfo
                        (ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, netWorkName, 0);
                purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(purchaseInfo, isExchange, bidPid, canReportValue);
            }
        });
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }


    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Max Video ";
        LogUtils.LogDByDebug(tag + msg);
    }

    /**
     * The creative id is read when the delayed task runs, not when the revenue arrives, so an id
     * set by onCreativeIdGenerated during the two-second wait is still included. Exchange fills
     * use this adapter's id; others look one up by bidPid.
     */
    private void reportMaxValue(PurchaseReporter.BiddingPurchaseInfo purchaseInfo, boolean isExchange, String bidPid, boolean canReportValue) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseInfo.setCreativeIdPrimary(creativeId);
                if (isExchange) {
                    purchaseInfo.setCreativeId(creativeId);
                } else {
                    String creativeId = ReportManager2.getInstance().getCreativeId(bidPid);
                    purchaseInfo.setCreativeId(creativeId);
                }
                // The show type is set only when reqOpzRule equals 777: 1 if reLoadTime is
                // positive, else 0.
                if (adzConfig.reqOpzRule == 777) {
                    purchaseInfo.setShowType((reLoadTime > 0) ? 1 : 0);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReportValue);
            }
        },2000);

    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }


    /**
     * Only the APPLOVIN_EXCHANGE and AppLovin networks turn on data reporting and call
     * reportRequestAd. The exchange case also records getMaxExchangePlatId, isSubPlat 3 and this
     * platform's id. Any other network turns reporting off.
     */
    private void setWFPlatformId(String channelName) {
        switch (channelName) {
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }


    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup(){
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isLoaded() {
        // True only while an instance exists and the SDK reports it ready.
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener is cleared first so that late callbacks from this instance no longer reach
        // the adapter. Nulling the field forces loadAd to fetch a fresh instance.
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    public boolean startRequestAd() {
        // Hidden-reload is enabled before any check, so it is set even when the request returns
        // false.
        setNeedOnHiddenReLoad(true);
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String adIdVal = adPlatConfig.adIdVals;
        // An empty string splits into one empty element and passes the length check, but isEmpty
        // below rejects it. A lone "," splits into zero elements and fails here.
        final String[] adIdValArr = adIdVal.split(",");
        if (adIdValArr.length < 1) {
            return false;
        }
        final String pid = adIdValArr[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Clears the creative id and network name so that values from the previous ad are not
        // reported for this one.
        setCreativeId("");
        adNetWorkName = "";

        // When InitAtRequest returns false, the request stops here, before any SDK setup.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object data) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                // The load starts only from the init success callback, and only if the activity is
                // still alive at that moment.
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object data) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved under childPlacementId before showing. That id is set only by
        // a load that succeeded.
        ReportManager2.getInstance().saveBiddingPrice(childPlacementId,
                getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because onFinishClearCache may have
                // dropped the ad in the meantime.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });
    }
}
