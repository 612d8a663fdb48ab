/*
 * Serves a banner through the AppLovin MAX mediation SDK and reports its price and revenue to the
 * framework's bidding and reporting services. startRequestAd checks the ad unit and SDK state,
 * then resets per-request state. It builds a MaxAdView with load, review and revenue listeners,
 * sizes it for the current orientation and starts the load; only the first load outcome is
 * forwarded. On load, the filling network's name and revenue decide the reported eCPM and the
 * extra platform parameters sent with reports. startShowAd adds the view on the UI thread. Revenue
 * is reported as soon as it arrives, or for ZMaticoo once both the display and revenue callbacks
 * have come in.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;

import com.common.common.utils.NumberUtils;
import com.common.common.utils.DensityUtil;
import com.jh.report.ReportManager2;
import com.jh.utils.BiddingIdUtil;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;
import com.jh.utils.PurchaseReporter;
import config.AdConfig2;
import config.AdzConfig;
import config.BidVirIds;
import manager.AdViewManager;

public class MaxBannerC2S extends BaseBannerAdapter {

    public static final int ADPLAT_C2S_ID = 859;
    private MaxAdView bannerAdView;
    private String mPid;
    /**
     * Virtual ids for the network that filled the last load, looked up in onAdLoaded; when null,
     * setBidPlatformId turns bidding reports off.
     */
    private BidVirIds mVirIds = null;

    /**
     * Price of the loaded ad taken from MAX revenue, possibly raised by isErrorMetaPrice. It is
     * reset to 0 on each request and returned by getSDKPrice.
     */
    private double ecpm = 0;

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Max C2S Banner " + msg);
    }
    
    /**
     * Network name of the last loaded ad; it also selects the Facebook price correction and the
     * bottom margin in showBannerView.
     */
    private String mBannerLoadName = "";
    /**
     * Copy of the network name returned by getAdNetworkName; unlike mBannerLoadName, it is cleared
     * on each request.
     */
    private String adNetWorkName = "";

    public MaxBannerC2S(ViewGroup parentView, Context context, AdConfig2 adPlatConfig, AdzConfig adzConfig, AdViewManager adsListener) {
        super(parentView, context, adPlatConfig, adzConfig, adsListener);
    }

    /**
     * Raises a Facebook price that is below the reference price, which is the floor price when
     * bidding and the configured price otherwise. E.g. floor 0.8 and Facebook revenue 0.5 set ecpm
     * to 0.8 and return true. Other networks keep their price and return false.
     */
    private boolean isErrorMetaPrice() {
        double adPrice;
        if (isBidding()) {
            adPrice = floorPrice;
        } else {
            adPrice = adPlatConfig.price;
        }

        if (ecpm < adPrice) {
            if ("Facebook".equalsIgnoreCase(mBannerLoadName)) {
                ecpm = adPrice;
                return true;
            }
        }
        return false;
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        // Returns the live map, not a copy; it is cleared at each request and refilled by
        // setBidPlatformId.
        return extraReportParameter;
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {

        String adIdVals = adPlatConfig.adIdVals;
        // Only the first comma-separated value is used as the MAX ad unit id.
        String[] adIdVal = adIdVals.split(",");
        if (adIdVal.length < 1) {
            return false;
        }
        mPid = adIdVal[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Both SDK checks run before the state reset below, so a refused request leaves the
        // previous ad's price and ids in place.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }

        // If the SDK is not initialized, MAX is set as the mediation provider, initialization
        // starts and this request fails; a later request can load once init is done.
        if (!ApplovinSdkManager.getInstance().isInit()) {
            AppLovinSdk the_sdk = ApplovinSdkManager.getInstance().getApplovinSdk(ctx);
            the_sdk.setMediationProvider("max");
            ApplovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }

        // Per-request values are reset so that the previous ad's creative id, price and parameters
        // do not carry into this ad's reports.
        setCreativeId("");
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";
        extraReportParameter.clear();

        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        // The creative id arrives through the review listener and is stored for reportMaxValue,
        // which reads it later.
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" Banner onAdLoaded : ");
                // Banner ad is ready to be shown.
                if (bannerAdView == null) {
                    return;
                }
                // isLoadBack makes the first load or failure callback the only one forwarded; any
                // later load or failure for the same request is dropped.
                if (!isLoadBack) {
                    isLoadBack = true;
                } else {
                    //已经回调请求成功或者请求失败的回调了
                    return;
                }
                if (ad.getNetworkName() != null) {
                    mBannerLoadName = ad.getNetworkName();
                }
                log(" Banner Loaded name : " + mBannerLoadName + " pid " + ad.getNetworkPlacement());
                // The report placement id is derived first, because the virtual id lookup on the
                // next line depends on it.
                childPlacementId = BiddingIdUtil.getInstance().getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingIdUtil.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                ecpm = ad.getRevenue();
                adNetWorkName = mBannerLoadName;
                // A corrected or non-positive price is also reported as a filled value.
                if (isErrorMetaPrice() || ecpm <= 0) {
                    // The raw SDK revenue is reported, not the corrected ecpm, e.g. 0.5 even when
                    // ecpm was raised to 0.8.
                    reportFilledValueEvent(mBannerLoadName,childPlacementId,ad.getRevenue());
                }
                // This must run after mVirIds is set, since its default branch reads it.
                setBidPlatformId(mBannerLoadName);
                // The framework receives the possibly corrected ecpm as the load price.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
                reportMaxBidPriceRequestSuccess(
                        PriceUtils.getMaxPriceSuccessPlat(
                                ad,adzConfig, isBidding()), childPlacementId, mPid);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, final MaxError error) {
                log(" Banner onAdLoadFailed code: "
                        + error.getCode() + " msg: " + error.getMessage());
                if (!isLoadBack) {
                    isLoadBack = true;
                } else {
                    //已经回调请求成功或者请求失败的回调了
                    return;
                }
                notifyRequestAdFail("" + error.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");

                // The show flag lets a later ZMaticoo revenue callback report at once; calling
                // reportJhAdvPrice here covers the case where revenue came first.
                setSdkShowCallback(true);
                reportJhAdvPrice();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, final MaxError error) {
                log(" Banner onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(),error.getMessage());
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }


            @Override
            public void onAdCollapsed(final MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

        });
        // Revenue may arrive before or after display. For ZMaticoo the report waits until both
        // have happened, and whichever callback comes second triggers it through reportJhAdvPrice.
        // Other networks are reported immediately.
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);

                // The flag and the ad are stored first so that reportJhAdvPrice, whether called
                // now or later from onAdDisplayed, finds them.
                setSdkRevenueCallback(true);
                maxRevenueAd = ad;
                if(ad != null) {
                    if (TextUtils.equals(ad.getNetworkName(), ZMaticooNetWorkName)) {
                        if (isSdkShowCallback()) {
                            reportJhAdvPrice();
                        }
                    } else {
                        log("缓存平台非Zmaticoo 直接上报价格新事件");
                        reportAdsRevenue(ad);
                    }
                }
            }
        });

        /**
         * Obtain the height of banner with different orientation.
         */
        int bannerHeightDp;
        // Portrait uses the adaptive height for the Activity's width. Landscape uses the height
        // for a 360 dp wide banner, which matches the 360 dp width set in showBannerView. The dp
        // height is then converted to pixels.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, bannerHeightDp);

        //自适应尺寸
        bannerAdView.setExtraParameter("adaptive_banner", "true");
        AmazonBiddingManager.getInstance().addMaxAmazonBanner(ctx,adzConfig,bannerAdView);
        reportChildBidRequest();
        reportUnionBidRequest();
        // Auto refresh is turned off before the load starts.
        stopBannerRefresh();

        if (bannerAdView == null) {
            return false;
        }
        bannerAdView.loadAd();
        setRotaRequestTime();
        return true;
    }

    /**
     * 开始展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding prices for this placement are saved before the view is added.
        ReportManager2.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),
                        getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });

    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     * MAX 渲染
     **/
    private void showBannerView() {
        RelativeLayout.LayoutParams adParams;
        // Portrait spans the full parent width; landscape uses a fixed 360 dp width, both at the
        // height computed at request time.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            adParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(ctx,
                            360.0F),
                    mBannerHeight);
        }

        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Banners from the two Google networks get an extra bottom margin from PriceUtils.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName)
                ||"Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            adParams.bottomMargin = PriceUtils.getAdmobBannerBottomMargin();
        }

        // If the view was cleared, nothing is added and notifyShowAd is not called.
        if (bannerAdView == null) {
            return;
        }


        addAdView(bannerAdView, adParams);

        notifyShowAd();
    }


    /**
     * Pixel height computed in startRequestAd and used by showBannerView in both orientations.
     */
    private int mBannerHeight;
    private boolean isLoadBack;
    /**
     * Placement id reported for the filling network; it is set on load and used when bidding
     * prices are saved at show time.
     */
    private String childPlacementId;
    private String ZMaticooNetWorkName = "ZMaticoo";
    /**
     * Ad from the last revenue callback, held until reportJhAdvPrice reports it.
     */
    private MaxAd maxRevenueAd = null;
    /**
     * Extra report parameters for the current ad, cleared per request and filled by
     * setBidPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    /**
     * 停止banner的自刷新
     */
    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            // 关闭 AutoRefresh 功能
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();

        }
    }


    /**
     * 设置PlatformId参数
     */
    private void setBidPlatformId(String networkName) {

        // AppLovin's own network adds no parameters, and the exchange is reported under its own
        // platform id. Every other network uses the virtual ids, and without them bidding reports
        // are turned off.
        switch (networkName) {
            case "AppLovin":
                canReportData = true;
                break;
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;

        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // 871 while bidding and 805 otherwise; used as the platformId for the exchange network.
        return isBidding() ? 871 : 805;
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
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 销毁 广告
     */

    @Override
    public void onFinishClearCache() {
        // The view is detached from the root first. Its listener is then removed before destroy,
        // so no further load or click events reach this adapter.
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }

        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            // Hiding rather than destroying keeps the loaded ad available for onResume.
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上报收益
     */
    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback()
                + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // Both the revenue flag and the stored ad are required, and the flag is cleared so that
        // one revenue callback gives at most one report.
        if (!isSdkRevenueCallback()) return;
        if (maxRevenueAd == null) return;
        setSdkRevenueCallback(false);
        String networkName = maxRevenueAd.getNetworkName();
        // Only ZMaticoo is reported here, because the revenue listener already reported every
        // other network.
        if (TextUtils.equals(networkName, ZMaticooNetWorkName)) {
            reportAdsRevenue(maxRevenueAd);
        }
    }

    private void reportAdsRevenue(MaxAd ad) {
        // This local ecpm is the raw revenue of the given ad, not the field that isErrorMetaPrice
        // may have raised.
        double ecpm = ad.getRevenue();

        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ecpm);

        String ad_network = ad.getNetworkName();
        // 判断是否上报该广告价格
        boolean canReport = PriceUtils.canReportPurchase(ecpm, PriceUtils.getAdzPlatByName(ad_network), adzConfig.priceFilterMap);
        boolean isAppLovinNetworkName =
                TextUtils.equals(ad_network, "AppLovin")
                        || TextUtils.equals(ad_network, "APPLOVIN_EXCHANGE");

        // True unless the ad is from ZMaticoo and has not been displayed.
        boolean canReportValue = isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, ad_network);
        boolean canReportBidding = isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, ad_network);
        String pidWatermark = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
        if (canReport && ecpm > 0) {
            // Revenue is scaled by one million before formatting, e.g. 0.0025 gives 2500.
            String decimal = NumberUtils.formatDouble(ecpm * 1000000);
            if (!canReportValue) {
                //"0"价格上报，更新销毁价格 上不进行统计
                decimal = "0";
            }
            // AppLovin and its exchange go through reportAdvPrice; other networks are reported
            // under the watermark pid and the ad unit id.
            if (isAppLovinNetworkName) {
                //上报AppLovin价格
                reportAdvPrice(decimal, 1);
            } else {
                ReportManager2.getInstance().reportPrice(pidWatermark, decimal, mPid);
            }
            reportUnionAdvPrice(decimal);
        }

        PurchaseReporter.BiddingPurchaseInfo purchaseInfo = new PurchaseReporter.BiddingPurchaseInfo(ad.getRevenue(), adPlatConfig.platId,
                adzConfig.adzCode, ad_network);
        // Revenue is marked invalid when no display callback has come.
        purchaseInfo.setInvalidRevenue(!isSdkShowCallback());
        purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
        // Bidding purchase is reported only when the price filter allows it and the ad is not an
        // undisplayed ZMaticoo ad.
        reportMaxValue(purchaseInfo, isAppLovinNetworkName, pidWatermark, canReport && canReportBidding);
    }

    private void reportMaxValue(PurchaseReporter.BiddingPurchaseInfo info, boolean isAppLovinNetworkName, String pidWatermark, boolean canReportBidding) {
        //延迟2s上报max数据
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                info.setCreativeIdPrimary(creativeId);

                if (isAppLovinNetworkName) {
                    info.setCreativeId(creativeId);
                } else {
                    // For mediated networks the creative id comes from the waterfall report, keyed
                    // by the watermark pid.
                    String wfCreativeId = ReportManager2.getInstance().getCreativeId(pidWatermark);
                    info.setCreativeId(wfCreativeId);
                }
                //上报max数据
                PurchaseReporter.getInstance().reportMaxAppPurchase(info, canReportBidding);
            }
        },2000);

    }

}
