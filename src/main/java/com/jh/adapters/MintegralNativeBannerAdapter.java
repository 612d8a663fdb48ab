/*
 * Loads one Mintegral native campaign, renders it into a NativeAdView banner and attaches that
 * view to the banner slot when it is shown. startRequestAd reads the comma-separated ID config.
 * When the SDK is already initialized it posts loadBannerAd to the UI thread; otherwise it starts
 * init and reports the request as not started. The native listener checks the first campaign,
 * builds the view and reports success only after rendering succeeds. startShowAd needs the
 * handler, view and campaign from that load, and onFinishClearCache releases the handler only
 * after an impression has set isShowed.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtils;
import com.jh.view.NativeAdView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import config.AdConfig2;
import config.AdzConfig;
import manager.AdViewManager;

public class MintegralNativeBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 821;
    private static final String TAG = "------Mintegral Native Banner ";
    /**
     * Positions in the comma-separated adIdVals: for "a,b,c" the app id is a, the app key is b and
     * the unit id is c. A value with fewer than three parts fails the request.
     */
    private static final int ONLINE_CONFIG_APPID = 0; // 广告平台设定的参数,必须按照顺序
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;

    private MBNativeHandler mMBNativeHandler;
    private NativeAdView mNativeBannerView;


    /**
     * isloaded turns true only in onRenderSuccess; isShowed is set by the impression callback and
     * gates onFinishClearCache. Both are reset when each request starts.
     */
    private boolean isloaded = false;
    private boolean isShowed = false;
    private Campaign campaign;


    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    public MintegralNativeBannerAdapter(ViewGroup adViewParent, Context ctx, AdConfig2 adPlatConfig,
                                        AdzConfig adzConfig, AdViewManager adListener) {
        super(adViewParent, ctx, adPlatConfig, adzConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");

        // Reset so that state from a previous load or show does not carry into this request.
        isloaded = false;
        isShowed = false;

        String[] ids = adPlatConfig.adIdVals.split(",");

        if (ids.length < ONLINE_CONFIG_SIZE) {
            return false;
        }
        String appid = ids[ONLINE_CONFIG_APPID];
        String appkey = ids[ONLINE_CONFIG_APPKEY];
        String unitid = ids[ONLINE_CONFIG_UNITID];

        log(" unitid: " + unitid);

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(unitid)) {

            // ctx must be an Activity, because the cast assumes it.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                // 初始化，创建广告请求等等
                if (MintegralInitManager.getInstance().isInit()) {
                    loadBannerAd(unitid);
                } else {
                    // initSDK gets the whole adIdVals string and no listener, so nothing reloads
                    // when init finishes. Returning false tells the caller this request did not
                    // start.
                    MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                    return false;
                }
                return true;
            }

        }

        return false;

    }

    /**
     * A new handler is built on the UI thread for every call and replaces the field's earlier
     * handler.
     */
    private void loadBannerAd(final String unitId) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                // One ad is requested, which is why the listener uses only the first campaign.
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });

    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // A result that arrives after a timeout or while the Activity is finishing is not
            // reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            // Kept in a field because startShowAd passes it to registerView.
            campaign = list.get(0);

            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;

            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }

            String adName = campaign.getAppName();
            String adDesc = campaign.getAppDesc();
            // Only a null call text falls back to the default label; an empty one passes through
            // unchanged.
            String callButtonText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();

            MBAdChoice mbAdChoice = new MBAdChoice(ctx);
            mbAdChoice.setCampaign(campaign);

            // Checked again before the view is built and rendered, so a timeout or a finishing
            // Activity stops the work here.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            NativeAdView.Builder builder = new NativeAdView.Builder();

            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(adName)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(adDesc)
                    .setCtaText(callButtonText)
                    .setAdOptionsView(mbAdChoice)
                    .setBannerType(adzConfig.bannerType)
                    .build(ctx);

            mNativeBannerView.render(new NativeAdView.NativeRenderListener() {
                @Override
                public void onRenderFail(String msg) {
                    log("onRenderFail: " + msg);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeAdView bannerView) {
                    log("onRenderSuccess");
                    // Success is reported from the render callback, not from onAdLoaded, so
                    // isLoaded stays false until a rendered view exists.
                    notifyRequestAdSuccess();
                    isloaded = true;
                }
            });

        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail("onAdLoadError");
            }
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            if (mNativeBannerView != null) {
                mNativeBannerView.collasp();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
            isShowed = true;
        }
    };

    @Override
    public void startShowAd() {
        // All three values come from a successful load; without them nothing is added.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {
            // 注册
            mMBNativeHandler.registerView(mNativeBannerView, campaign);
            // The banner fills the width, takes its own height and is centered in the slot.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView, layoutParam);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        if (mNativeBannerView != null) {
            // Passes the timeout to the view built for this request, if there is one; the listener
            // itself checks isTimeOut separately.
            mNativeBannerView.setTimeOut();
        }
    }

    @Override
    public void onFinishClearCache() {
        // Runs only after an impression, so a handler that loaded but was never shown is kept. The
        // listener is cleared and the field nulled before the close is reported.
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    private void log(String msg) {
        // The platform id is put first so log lines from different platforms can be told apart.
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
