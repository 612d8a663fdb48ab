/*
 * Presents a Unity Ads placement as a video ad through the shared adapter lifecycle.
 * startRequestAd reads a game id and a placement id, asks SdkWrapper to initialise the SDK, and then calls
 * UnityAds.load. adLoaded records whether a loaded ad is available: the load listener sets it, and
 * a show, a timeout or a cache clear resets it. canReportVideoComplete makes sure completion and
 * reward are reported only for a show that actually started.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityInterToVideoAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 244;
    public static final String TAG = "------Unity Inters To Video ";
    private boolean adLoaded = false;
    private String placementId = null;
    /**
     * Marked volatile because the show runnable writes it on the UI thread while SDK show
     * callbacks read it. It is true only from onUnityAdsShowStart until the next show request or
     * show failure.
     */
    private volatile boolean canReportVideoComplete = false;

    public UnityInterToVideoAdapter(Context ctx, config.AdPlatConfig adPlatConfig, config.AdzConfig adListener, listener.VideoAdListener adsConfig) {
        super(ctx, adPlatConfig, adListener, adsConfig);
    }


    @Override
    public int getShowOutTime() {
        // Until the UNITY_IS_SHOW_FLAG preference is true (its default is false), the show timeout
        // is fixed at 60000 ms; after that the base value is used.
        boolean isShowed = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShowed) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // adLoaded is cleared only while the activity is still alive; otherwise the method returns
        // and leaves it unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // The first value is the game id and the second the placement id; for example "g1,p1"
        // gives gameId "g1" and placementId "p1", and any further values are ignored.
        String[] sourceId = adPlatConfig.adIdVals.split(",");
        // gameId 和 placementId 都需要
        if (sourceId.length < 2) {
            return false;
        }
        final String gameId = sourceId[0];

        placementId = sourceId[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Returns true immediately, and the load result arrives through unityAdsLoadListener. A
        // failed init fails the request.
        SdkWrapper.getInstance().initSDK(ctx, gameId, new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Resetting the flag before each load lets onUnityAdsAdLoaded report success once
                // for this request.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail " + o);
            }
        });
        return true;
    }


    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                // Reset before every show, so a completion callback without a preceding show start
                // is not rewarded.
                canReportVideoComplete = false;
                UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
            }
        });
        // Cleared on the calling thread before the runnable runs, so isLoaded returns false as
        // soon as a show is requested, even if the show then fails.
        adLoaded = false;
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            //广告拉取成功，可进行广告展示
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + error.name());
            // Only the message is forwarded; adLoaded is not changed here.
            notifyRequestAdFail(message);
        }
    };
    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // The completion state is not examined, so any end of a started show reports
            // completion and reward; the close is always notified.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            canReportVideoComplete = false;
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }
    };

    private void log(String msg) {
        // The configured platId is added to each log line as a prefix.
        com.jh.utils.LogUtils.LogDByDebug(adPlatConfig.platId + "------Unity Inters To Video " + msg);
    }

}
