/*
 * Loads and shows an app-open splash ad through the AppLovin MAX SDK, in either waterfall or
 * client-side bidding mode as chosen by isBidding(). startRequestAd checks the Activity and the
 * first configured id, starts the SDK, and loadAd runs only from the init callback, building a
 * fresh MaxAppOpenAd wired to the shared listeners. On load, the listener records the network
 * name, revenue, child placement and virtual ids. It then fills extraReportParameter and the
 * reporting flags for that network before notifying success. Revenue callbacks report prices at
 * once, and purchase info with creative ids 2000 ms later.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.NumberUtils;
import com.jh.report.ReportManager2;
import com.jh.utils.BiddingIdUtil;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;

public class MaxHotSplashAdapter extends SplashAdapterBase {

    private static final String TAG = "------Max HotSplash ";
    public static final int ADPLAT_ID = 760;//平台id
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Set again on every load from the child placement; when it stays null, setBidPlatformId turns
     * bidding reports off for networks other than AppLovin's own.
     */
    private config.BidVirIds mVirIds = null;
    private MaxAppOpenAd mMaxAppOpenAd;
    private String mPid;
    /**
     * Reset to 0 in loadAd and set to the loaded ad's revenue; isErrorMetaPrice may raise it to
     * the floor, and getSDKPrice returns it.
     */
    private double ecpm = 0;
    private String adNetWorkName = "";
    /**
     * Cleared at the start of each request so keys from an earlier ad do not leak into the next
     * report; getExtraReportParameter hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Resolved in onAdLoaded and used when showing to save the bidding price.
     */
    private String childPlacementId;

    public MaxHotSplashAdapter(ViewGroup viewGroup, Context context, config.PlatformConfig platformConfig, config.AdzConfig adzConfig, listener.SplashListener splashListener){
        super(viewGroup, context, platformConfig, adzConfig, splashListener);
    }

    @Override
    public boolean startRequestAd() {
        // The cast means ctx must be an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first comma-separated id is used, so "a,b" gives mPid "a"; an empty config
        // splits into one empty element, which the isEmpty check below rejects.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // Clears values from the previous ad so they are not reported for the new one.
        adNetWorkName = "";
        setCreativeId("");
        boolean isInit = ApplovinSdkManager.getInstance().InitAtRequest();
        if (!isInit) {
            return false;
        }

        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // The method returns true before init completes; the actual load happens in onInitSucceed.
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Init is asynchronous, so the Activity is checked again before loading.
                if(ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                log("onInitSucceed");

                loadAd();
            }

            @Override
            public void onInitFail(Object o) {}
        });
        return true;
    }

    /**
     * Uses floorPrice when bidding and adPlatConfig.price otherwise; for the matched network name,
     * a lower ecpm is lifted to that floor, e.g. floor 0.5 and revenue 0.2 gives ecpm 0.5 and
     * returns true.
     */
    private boolean isErrorMetaPrice(String networkName){
        double price = isBidding() ? floorPrice : adPlatConfig.price;
        boolean hasError = false;
        if ((ecpm < price) && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = price;
            hasError = true;
        }
        return hasError;
    }

    private void loadAd() {
        // Destroys any earlier instance so only one ad object holds the listeners.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }

        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // Bidding reports the child and union bid requests here; in waterfall mode the plain
        // request report is sent later, from setWFPlatformId or onAdLoadFailed.
        if(isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else {
            reportUnionRequest();
        }

        // The creative id arrives through this callback and is read later by reportMaxValue.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    @Override
    public boolean isLoaded() {
        // True only when an ad object exists and the SDK says it is ready.
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Saves the price with the childPlacementId from the last successful load.
        ReportManager2.getInstance().saveBiddingPrice(
                childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, so showing does nothing if the ad
                // is no longer ready.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });

    }

    private void log(String message) {
        if(isBidding()){
            LogUtils.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + message);
        }else {
            LogUtils.LogDByDebug(adPlatConfig.platId + TAG + message);
        }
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
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return isBidding() ? 871 : 805;
    }

    /**
     * AppLovin's own network only enables data reporting; the exchange adds its platform id,
     * sub-platform flag and parent id; any other network disables data reporting and enables
     * bidding reports only when virtual ids exist with bidding == 1, copying their platform,
     * adzPlat and id.
     */
    private void setBidPlatformId(String mAdNetworkName) {
        Integer subPlat = null;
        switch (mAdNetworkName) {
            case "AppLovin":
                canReportData = true;
                break;

            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                subPlat = 3;
                extraReportParameter.put("isSubPlat", subPlat);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;

            default:
                canReportData = false;
                if(mVirIds == null){
                    canReportBidding = false;
                }else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }

                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * Only the two AppLovin network names enable data reporting and send the request report here;
     * other networks send none on load.
     */
    private void setWFPlatformId(String mAdNetworkName) {
        switch (mAdNetworkName) {
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;

            case "APPLOVIN_EXCHANGE":
                canReportData = true;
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

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Results arriving after a timeout or once the Activity is finishing are dropped
            // without any notify.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            log("onAdLoaded ");
            // A null name becomes "" because a Java switch on a null String throws.
            String mAdNetworkName = ad.getNetworkName() != null ? ad.getNetworkName() : "";
            log("mSplashLoadName: " + mAdNetworkName);
            // The child placement is resolved first because the virtual-id lookup below depends on
            // it.
            childPlacementId = BiddingIdUtil.getInstance().getMaxBiddingReportPid(mAdNetworkName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
            mVirIds = BiddingIdUtil.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();
            adNetWorkName = mAdNetworkName;
            // isErrorMetaPrice runs first and may raise ecpm. The filled-value event then carries
            // the raw revenue.
            if(isErrorMetaPrice(mAdNetworkName) || ecpm <= 0){
                // Short-circuit: when isErrorMetaPrice returns true the ecpm test is skipped; with
                // a non-matching network and revenue 0, ecpm stays 0 and the event is sent.
                reportFilledValueEvent(mAdNetworkName,childPlacementId, ad.getRevenue());
            }

            // The platform handlers run before success is notified, so flags and extra parameters
            // are already set when the listener is called.
            if(isBidding()){
                setBidPlatformId(mAdNetworkName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }else {
                setWFPlatformId(mAdNetworkName);
                notifyRequestAdSuccess();
            }

            reportMaxBidPriceRequestSuccess(PriceUtils.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // In waterfall mode the request report is sent on failure too, matching the one sent
            // on a successful load.
            if(!isBidding()){
                reportRequestAd();
            }
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("onAdLoadFailed： errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden: ");
            notifyCloseAd();
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            // isAdvApp marks AppLovin's own network and exchange; the price filter for the ad's
            // adzPlat decides whether purchase reporting is allowed.
            if (ad != null) {
                String mAdNetworkName = ad.getNetworkName();
                boolean isAdvApp = (TextUtils.equals(mAdNetworkName, "AppLovin")
                        || TextUtils.equals(mAdNetworkName, "APPLOVIN_EXCHANGE"));
                String adzPlat = PriceUtils.getAdzPlatByName(mAdNetworkName);
                boolean canReportPurchase = PriceUtils.canReportPurchase(ad.getRevenue(), adzPlat, adzConfig.priceFilterMap);

                String reportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                if (canReportPurchase && ad.getRevenue() > 0) {
                    // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                    // 2500.
                    String price = NumberUtils.formatDouble(ad.getRevenue() * 1000000);
                    // Own-network prices go to reportAdvPrice and others to ReportManager2 under
                    // reportPid; the union price is sent in both cases.
                    if (isAdvApp) {
                        reportAdvPrice(price, 1);
                    } else {
                        ReportManager2.getInstance().reportPrice(reportPid, price, mPid);
                    }
                    reportUnionAdvPrice(price);
                }

                // The purchase info is built even when canReportPurchase is false; the flag is
                // passed on to reportMaxValue.
                PurchaseReporter.BiddingPurchaseInfo info = new PurchaseReporter.BiddingPurchaseInfo(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, mAdNetworkName);
                info.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(info, isAdvApp, reportPid, canReportPurchase);
            }
        }
    };

    private void reportMaxValue(PurchaseReporter.BiddingPurchaseInfo info, boolean isAdvApp, String reportPid, boolean canReportPurchase) {
        // Creative ids are read when the runnable runs, 2000 ms later on the main thread;
        // own-network ads use this adapter's creativeId, others look one up by reportPid.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                info.setCreativeIdPrimary(creativeId);
                if (isAdvApp) {
                    info.setCreativeId(creativeId);
                }else{
                    String creativeId = ReportManager2.getInstance().getCreativeId(reportPid);
                    info.setCreativeId(creativeId);
                }

                PurchaseReporter.getInstance().reportMaxAppPurchase(info, canReportPurchase);
            }
        }, 2000);
    }
}
