/*
 * Loads an AppLovin MAX native ad with MaxNativeAdLoader, renders it into the framework's
 * banner-style NativeAdView, and adds it to the banner container when shown. startRequestAd checks
 * the placement id and the SDK state; if the SDK is not yet initialized, it starts initialization
 * and declines this request. Otherwise it resets the price and report data, wires the review and
 * ad listeners, and loads. onNativeAdLoaded stores the ad and its revenue, records the extra
 * report data for exchange winners, and hands off to renderBannerView, which reports success only
 * after the MAX ad is bound into the rendered view. onFinishClearCache removes the view and
 * destroys the ad and the loader.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.HashMap;

public class MaxC2SNativeBannerAdapter extends BaseBannerAdapter {


    public static final int ADPLAT_C2S_ID = 145;

    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Set in onNativeAdLoaded and cleared in onFinishClearCache; renderBannerView and its render
     * callback read this field rather than their own argument.
     */
    private MaxAd loadedNativeAd;
    private String mPid;
    /**
     * The loaded ad's revenue, read by getSDKPrice and reset to 0 at the start of each request.
     */
    private double ecpm = 0;
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();
    /**
     * Set on a successful render; startShowAd adds it only when loadedNativeAd is also present.
     */
    private MaxNativeAdView maxNativeAdView;

    public MaxC2SNativeBannerAdapter(ViewGroup parentView, Context context, config.AdConfig2 config2, config.AdzConfig adzConfig, manager.AdViewManager adViewManager) {
        super(parentView, context, config2, adzConfig, adViewManager);
    }


    @Override
    public boolean startRequestAd() {
        // The first comma field is the placement id, so "p1,x" gives "p1"; an empty first field
        // fails the isEmpty check below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // On the first request before initialization, the mediation provider is set to "max",
        // initialization starts and false is returned; later requests can load once init has
        // finished.
        if (!ApplovinSdkManager.getInstance().isInit()) {
            ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            ApplovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        // Reset so that getSDKPrice and the report parameters never carry values from an earlier
        // load.
        ecpm = 0;
        extraReportParameter.clear();
        // A new loader is created for each request, and the listeners below belong to that loader.
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                // The creative id from the review listener is passed to the base class through
                // setCreativeId.
                setCreativeId(s);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                log("onNativeAdLoaded" + " MaxNativeAdView " + nativeAdView + " MaxAd " + ad);

                if (ad == null) {
                    notifyRequestAdFail("");
                    return;
                }
                String networkRevenuePrecision = ad.getRevenuePrecision();//收益精度
                // Revenue is stored before rendering, so getSDKPrice returns it even if rendering
                // later fails.
                ecpm = ad.getRevenue();
                String network = ad.getNetworkName();//返回生成当前广告的广告源名称
                log("Max auction success price " + ecpm + " network " + network + " getRevenuePrecision " + networkRevenuePrecision);
                loadedNativeAd = ad;
                setBidPlatformId(network);
                // Success is not reported here; it waits for the render callback.
                renderBannerView(ecpm, ad);

            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                // Expiry is only logged, and the stored ad is kept.
                log(" onNativeAdExpired ");
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError error) {
                log(" onNativeAdLoadFailed error" + error.getMessage());
                notifyRequestAdFail("");
            }
        });
        if (nativeAdLoader != null) {
            nativeAdLoader.loadAd();
        }

        return true;
    }

    private void renderBannerView(double price, final MaxAd maxAd) {

        // The aspect ratio of the MAX media content sets the ratio of the framework layout.
        MaxNativeAd maxNativeAd = loadedNativeAd.getNativeAd();
        FrameLayout frameLayout = new FrameLayout(ctx);
        //设置MediaView样式
        int mediaLayoutType = 3;
        new com.jh.view.NativeAdView.Builder()
                .setRenderType(2)// 此处设置banner 渲染
                .setNativeAdLayout(frameLayout)
                .setMediaLayoutType(mediaLayoutType)
                .setFixType(2) //设置广告view广告默认适配
                .setRatio(maxNativeAd.getMediaContentAspectRatio()) //根据三方的mediaview的宽高比
                .build(ctx).render(new com.jh.view.NativeAdView.NativeRenderListener() {
            @Override
            public void onRenderSuccess(com.jh.view.NativeAdView nativeAdView) {
                log("onRenderSuccess ");
                //设置展示ADView样式
                MaxNativeAdView nativeAdView1 = createNativeAdView(nativeAdView);
                maxNativeAdView = nativeAdView1;
                // Failure is reported instead if cache clearing has already dropped the ad or if
                // there is no rootView to show in.
                if (nativeAdLoader == null || loadedNativeAd == null || rootView == null) {
                    notifyRequestAdFail("");
                    return;
                }
                // The MAX assets are bound into the view before success is reported, so the view
                // is complete by the time startShowAd adds it.
                nativeAdLoader.render(nativeAdView1, loadedNativeAd);
                notifyRequestAdSuccess(price);
                reportMaxBidPriceRequestSuccess(com.jh.utils.PriceUtils.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding()),
                        maxAd.getNetworkPlacement(), mPid);
            }

            @Override
            public void onRenderFail(String reason) {
                log("onRenderFail ");
                notifyRequestAdFail("");
            }
        });


    }


    /**
     * Maps each asset role (media, title, body, icon, options, call to action) to the matching
     * resource id in the framework view, so MAX fills those children.
     */
    private MaxNativeAdView createNativeAdView(com.jh.view.NativeAdView appLovinNativeAdView) {

        MaxNativeAdViewBinder maxNativeAdViewBinder = new MaxNativeAdViewBinder.Builder(appLovinNativeAdView)
                .setMediaContentViewGroupId(appLovinNativeAdView.getMediaViewResId())
                .setTitleTextViewId(appLovinNativeAdView.getTitleResId())
                .setBodyTextViewId(appLovinNativeAdView.getDescResId())
                .setIconImageViewId(appLovinNativeAdView.getIconViewResId())
                .setOptionsContentViewGroupId(appLovinNativeAdView.getAdchoiceViewResId())
                .setCallToActionButtonId(appLovinNativeAdView.getActionResId())
                .build();
        MaxNativeAdView maxNativeAdView = new MaxNativeAdView(maxNativeAdViewBinder, ctx);
        return maxNativeAdView;
    }


    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // If rendering never succeeded, nothing is added and no show notification is sent.
        if (loadedNativeAd != null && maxNativeAdView != null) {
            notifyShowAd();
            addAdView(maxNativeAdView);
        }

    }


    private void log(String msg) {
        String platTag = adPlatConfig.platId + "------" + "Max C2S Native Banner ";
        com.jh.utils.LogUtils.LogDByDebug(platTag + msg);
    }


    @Override
    public double getSDKPrice() {

        double sdkPrice;
        // A non-positive revenue is reported as 0, so -1 becomes 0.
        if(ecpm > 0){
            sdkPrice = ecpm;
        }else{
            sdkPrice = 0;
        }
        return sdkPrice;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 146;
    }

    private void setBidPlatformId(String network) {
        // 在收到子类正确的价格之后在调用这个方法
        switch (network) {
            // Only the MAX exchange network adds extra report parameters. Other networks leave the
            // map empty.
            case "APPLOVIN_EXCHANGE":
                // The value from getMaxExchangePlatId becomes platformId for exchange winners,
                // with the adapter's own platId as pPlatId.
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                break;
        }
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The rendered view is removed if there is one; the loader and the ad are destroyed even
        // when rendering never succeeded.
        if (maxNativeAdView != null) {
            // The view is removed and its reference dropped only when rootView exists.
            if (rootView != null) {
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
        }

        if (nativeAdLoader != null && loadedNativeAd != null) {
            // The stored ad is destroyed before the loader; the next request creates a new loader.
            nativeAdLoader.destroy(loadedNativeAd);
            nativeAdLoader.destroy();
            loadedNativeAd = null;
        }


    }

}
