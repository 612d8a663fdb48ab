/*
 * Adapts a Maticoo interstitial placement to the BaseInterstitialAdapter base class. startRequestAd splits adIdVals
 * into an app key and a placement id and starts the SDK through MaticooInitManager; on success it registers
 * mInterstitialAdListener and loads the ad. Every SDK call is static and keyed by mPid, so
 * isLoaded, startShowAd and onFinishClearCache act on the placement from the most recent request.
 * The listener turns SDK events into base-class notifications.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;

public class MaticooInterstitialAdapter extends BaseInterstitialAdapter {

    //adapter的状态ID
    public final static int ADPLAT_ID = 258;

    //Log的Tag
    private static final String TAG = "------ZMaticoo Interstitial ";
    private String mPid;
    /**
     * Reset on every load so that each loaded ad can report one display failure.
     */
    private boolean isReportShowError = false;

    //构造方法，参数不要随意改变
    public MaticooInterstitialAdapter(Context ctx, config.InterBannerConfig cfg, config.AdzConfig listener, listener.AdListener adPlatConfig) {
        super(ctx, cfg, listener, adPlatConfig);
    }

    //请求广告的实现入口，必须实现
    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log("startRequestAd ");
            String adIdVals = adPlatConfig.adIdVals;
            String[] adsIdVal = adIdVals.split(",");
            // With fewer than two comma-separated parts the SDK is never started; empty parts are
            // not checked.
            if (adsIdVal.length < 2) {
                log("参数配置错误 ");
                return false;
            }
            String appkey = adsIdVal[0];
            mPid = adsIdVal[1];
            // Returns true before the SDK is ready; loading begins only in onInitSucceed, and a
            // failed init fails the request.
            MaticooInitManager.getInstance().initSDK(ctx, appkey, new BaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    loadInter();
                }

                @Override
                public void onInitFail(Object o) {
                    notifyRequestAdFail("init fail " + o);
                }
            });
            return true;
        }
        return false;
    }

    private void loadInter() {
        // The listener is registered before loadAd so that load results for mPid reach this
        // adapter.
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        isReportShowError = false;
    }


    //广告是否已加载
    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    //展示广告
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since the ad may have been
                // destroyed after startShowAd was called.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });

    }


    //清除缓存
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys the SDK ad for mPid and drops this adapter's listener reference.
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener = null;
    }

    //打印日志
    private void log(String msg) {
        com.jh.utils.LogUtils.LogDByDebug(adPlatConfig.platId + "------ZMaticoo Interstitial " + msg);
    }


    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String s) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String s) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
			String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            //展示失败只通知一次
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(0, msg);
            notifyCloseAd();

        }

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {
            log("onAdClosed ");
            // A normal close sends the same notifyCloseAd that a first display failure sends.
            notifyCloseAd();
        }
    };

}
