/*
 * Shows a 320x50 Unity Ads banner. startRequestAd reads the game and placement ids, starts SDK
 * init on the first call, and loads a BannerView once the SDK is ready. The listener keeps the
 * loaded view and maps load, click and show events to the base class's notify calls. startShowAd
 * adds the loaded view on the UI thread, and onFinishClearCache detaches and destroys the request
 * view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityBannerAdapter extends BaseBannerAdapter {
    private String placementId = null;
    /**
     * Set only by onBannerLoaded; startShowAd adds this view.
     */
    private BannerView loadAdView;
    /**
     * View that was requested; it is the one destroyed in onFinishClearCache.
     */
    private BannerView mBannerView;
    // 平台id
    public static final int ADPLAT_ID = 642;

    public UnityBannerAdapter(ViewGroup viewGroup, Context context, config.AdConfig2 adPlatConfig, config.AdzConfig adzConfig, manager.AdViewManager adListener) {
        super(viewGroup, context, adPlatConfig, adzConfig, adListener);
    }

    private void log(String msg) {
        String logUtil = adPlatConfig.platId + "------Unity Banner ";
        com.jh.utils.LogUtils.LogDByDebug(logUtil + msg);
    }

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            // A null view is ignored and neither success nor failure is reported.
            if (bannerAdView == null) {
                return;
            }
            log("onUnityBannerLoaded 请求成功:");
            loadAdView = bannerAdView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(errorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
            log("onBannerShown :");
            notifyShowAd();
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
            // Leaving the app is also reported as a click.
            log("onBannerLeftApplication :");
            notifyClickAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }
        if (mBannerView != null) {
            // The listener is detached before destroy so no callback reaches the adapter
            // afterwards.
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (loadAdView != null) {
            loadAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {

        String adIdStrs = adPlatConfig.adIdVals;

        String[] adIdsStrArr = adIdStrs.split(",");
        // adIdVals must hold the game id and the placement id, as in "game,placement".
        if (adIdsStrArr.length < 2) return false;
        String gameId = adIdsStrArr[0];
        placementId = adIdsStrArr[1];

        // The first request only starts init and returns false; a later request after init goes on
        // to load.
        if (!SdkWrapper.getInstance().isInit()) {
            SdkWrapper.getInstance().initSDK(ctx, gameId, null);
            return false;
        }
        log("广告开始请求 placementId:" + placementId);
        // ctx is cast to Activity, so it must be one; the size is fixed at 320x50.
        mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadAdView != null) {
                    addAdView(loadAdView);
                }
            }
        });
    }
}
