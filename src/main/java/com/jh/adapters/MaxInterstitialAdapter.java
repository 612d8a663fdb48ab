/*
 * Runs an AppLovin MAX interstitial inside the base interstitial flow. startRequestAd takes the
 * first configured id, asks ApplovinSdkManager to initialize, and on success calls loadAd. loadAd
 * reuses or recreates the MaxInterstitialAd, attaches load, review and revenue listeners, then
 * starts loading. A load success waits 200 ms, works out the winning sub-network, price and report
 * ids, and then notifies the base class. Revenue callbacks report prices at once and post a
 * purchase record later. ecpm, adNetWorkName and extraReportParameter are reset for each request
 * and read later by the base class through getters.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.NumberUtils;
import com.jh.report.ReportManager2;
import com.jh.utils.BiddingIdUtil;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;

import config.AdzConfig;
import config.BidVirIds;
import config.InterBannerConfig;
import listener.AdListener;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 760;//聚合maxID
    private MaxInterstitialAd interstitialAd;
    private String mPid;

    private String childPlacementId;//max子广告源id
    private BidVirIds mVirIds = null;
    /**
     * Returned by getExtraReportParameter. Entries are added only when APPLOVIN_EXCHANGE wins the
     * load, and the map is cleared at the start of each request.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Revenue of the loaded ad, returned by getSDKPrice. It may be raised to the configured price
     * for Facebook, and it goes back to 0 on every loadAd.
     */
    private double ecpm = 0;


    public MaxInterstitialAdapter(Context context, InterBannerConfig adPlatConfig, AdzConfig adzConfig, AdListener adListener) {
        super(context, adPlatConfig, adzConfig, adListener);
    }

    // Facebook 聚合SDK获取不到ecpm 就拿服务端的ecpm
    private boolean isErrorMetaPrice(String network) {
        // Example: ecpm 0.002, config price 0.005 and network "facebook" (case is ignored) lift
        // ecpm to 0.005 and return true. Any other network, or an ecpm at or above the price,
        // leaves ecpm as it is and returns false.
        boolean needReportFill = false;
        if (ecpm < adPlatConfig.price &&
                "Facebook".equalsIgnoreCase(network)) {
            ecpm = adPlatConfig.price;
            needReportFill = true;
        }
        return needReportFill;
    }

    private void loadAd(String pid) {
        // The ad object is kept while the pid stays the same. A new pid, or a cleared cache,
        // creates a new object and registers it with the Amazon bidding manager. Listeners are set
        // again on every load either way.
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid, (Activity) ctx);
            AmazonBiddingManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        // Until the delayed load callback sets the revenue, getSDKPrice returns 0.
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");
                //正常加载与展示时间 200毫秒
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 200 ms after the SDK load callback. If a timeout happened in
                        // between, or the activity is closing, the load result is dropped and
                        // nothing is notified.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        String network = ad.getNetworkName() != null ? ad.getNetworkName() : "";
                        log(" Inter Loaded name : " + network + " pid " + ad.getNetworkPlacement());
                        // The report placement id is worked out from the winning network and its
                        // placement. Virtual bid ids are then looked up from that id plus the MAX
                        // unit id.
                        childPlacementId = BiddingIdUtil.getInstance().getMaxBiddingReportPid(network,ad.getNetworkPlacement(),adzConfig,mPid,isBidding());
                        mVirIds = BiddingIdUtil.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                        ecpm = ad.getRevenue();
                        adNetWorkName = network;
                        // isErrorMetaPrice runs first and may change ecpm. If it returns true, the
                        // ecpm check is skipped. The fill event always carries the raw SDK
                        // revenue, not the adjusted ecpm.
                        if (isErrorMetaPrice(network) || ecpm <= 0){
                            reportFilledValueEvent(network, childPlacementId, ad.getRevenue());
                        }
                        // canReportData and the exchange parameters are set before success is
                        // notified.
                        setWFPlatformId(network);
                        notifyWFRequestAdSuccessWithTimeOut();
                        reportMaxBidPriceRequestSuccess(PriceUtils.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()),childPlacementId,mPid);

                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Late failures, or failures while the activity is closing, are ignored. Otherwise
                // the request is reported first and the failure is notified after it.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                // The SDK error code and message are passed through unchanged.
                notifyShowAdError(error.getCode(), error.getMessage());
            }

        });

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad)
            {
                log("creativeId:"+creativeId);
                // The creative id is stored here and read by reportMaxValue when its delayed task
                // runs.
                setCreativeId(creativeId);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {

                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // Only waterfall requests save the user value group price. Bidding requests
                    // skip it.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,ad.getRevenue());

                    String networkName = ad.getNetworkName();
                    // The two AppLovin network names report through reportAdvPrice. Every other
                    // network reports through ReportManager2, keyed by sendPid.
                    boolean isApplovinNetwork  = TextUtils.equals(networkName, "AppLovin") ||
                            TextUtils.equals(networkName, "APPLOVIN_EXCHANGE");
                    boolean canReportData = PriceUtils.canReportPurchase(ad.getRevenue(),PriceUtils.getAdzPlatByName(networkName),adzConfig.priceFilterMap);
                    String sendPid = ReportPidHelper.getReportPid(ad,adzConfig,isBidding());
                    // Prices are reported only when the price filter allows it and the revenue is
                    // positive. For example, revenue 0.0025 becomes 0.0025 × 1000000 = 2500 before
                    // formatting.
                    if(canReportData && ad.getRevenue() > 0) {
                        String price = NumberUtils.formatDouble(ad.getRevenue() * 1000000);//微单位
                        if (isApplovinNetwork) {
                            reportAdvPrice(price, 1);
                        } else {
                            ReportManager2.getInstance().reportPrice(sendPid, price, mPid);
                        }
                        reportUnionAdvPrice(price);
                    }
                    // The last argument is 1 when the interstitial is shown as video and -1
                    // otherwise. The purchase record is built even when canReportData is false;
                    // the flag is passed along instead.
                    PurchaseReporter.BiddingPurchaseInfo info = new PurchaseReporter.BiddingPurchaseInfo(ad.getRevenue(),adPlatConfig.platId,getNewEventAdzCode(),networkName, isIntToVideo() ? 1 : -1);
                    info.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(info,isApplovinNetwork,sendPid,canReportData);
                }
            }
        });

        // Loading starts only after all listeners are attached. The request time and union request
        // are recorded right after.
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();

    }

    private void log(String text) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Max Interstitial " + text);
    }

    /**
     * The purchase report is posted 2000 ms later on the main thread. The creative ids are read
     * when the task runs, not when the revenue arrived.
     */
    private void reportMaxValue(final PurchaseReporter.BiddingPurchaseInfo info, final boolean isApplovinNetwork, final String sendPid, final boolean canReportData) {
        //延迟上报
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                info.setCreativeIdPrimary(creativeId);
                if (isApplovinNetwork) {
                    info.setCreativeId(creativeId);
                } else {
                    // For non-AppLovin networks, the creative id comes from ReportManager2 under
                    // the same sendPid used for the price report.
                    String innerCreativeId = ReportManager2.getInstance().getCreativeId(sendPid);
                    info.setCreativeId(innerCreativeId);
                }
                // Only when the zone's reqOpzRule is 777 does the show type get set: 1 if
                // reLoadTime is positive, otherwise 0.
                if (adzConfig.reqOpzRule == 777) {
                    info.setShowType(reLoadTime > 0 ? 1 : 0);
                }

                PurchaseReporter.getInstance().reportMaxAppPurchase(info, canReportData);
            }
        }, 2000);
    }

    private void setWFPlatformId(String network) {
        // network is never null here, because the caller replaces null with an empty string. An
        // empty name, or any third-party name, falls to the default case and turns canReportData
        // off.
        switch (network) {
            case "AppLovin":
                canReportData = true;
                // On the load path, only the two AppLovin networks call reportRequestAd.
                // Third-party winners do not reach it here.
                reportRequestAd();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                // Exchange wins are reported as a sub-platform: the exchange plat id (from
                // getMaxExchangePlatId), isSubPlat 3, and this adapter's platId as the parent.
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left to the base class finish().
        finish();
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isLoaded() {
        // Returns false after onFinishClearCache, because the ad object is then null.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // The bidding prices are saved under the child placement id from the last successful load.
        ReportManager2.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since the ad may have changed
                // between posting the task and running it.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public boolean startRequestAd() {
        // Clears exchange parameters left over from the previous request.
        if(extraReportParameter.size() > 0){
            extraReportParameter.clear();
        }

        // Only the first comma-separated id is used, so "a,b" gives pid "a". An empty adIdVals
        // splits to one empty string, which the isEmpty check below rejects.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1) {
            return false;
        }
        String pid = keys[0];
        log("广告开始 pid : " + pid);
        if(TextUtils.isEmpty(pid)){
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        setCreativeId("");
        // If ApplovinSdkManager refuses initialization at request time, the request fails at once.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        adNetWorkName = "";

        // The mediation provider is set to "max" before initialization is requested.
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // Returns true as soon as initialization is requested. The actual load happens later in
        // onInitSucceed, and an init failure starts no load.
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });

        return true;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The listener is cleared before the reference is dropped, so later SDK callbacks no
        // longer reach this adapter. The next loadAd then creates a fresh ad object.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }
}
