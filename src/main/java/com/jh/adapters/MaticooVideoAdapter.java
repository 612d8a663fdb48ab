/*
 * Serves a Maticoo rewarded video and maps its callbacks to the base class's video events.
 * startRequestAd reads the app key and placement id, starts SDK init through MaticooInitManager, and loadVideo
 * attaches the listener and loads the ad once init succeeds. startShowAd shows the ad only when
 * the SDK reports it is ready. isReportShowError limits show failures to one report per load.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;

public class MaticooVideoAdapter extends AdapterBase {

    // 平台id
    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Video ";
    /**
     * Reset by loadVideo, so at most one show error is reported per load.
     */
    private boolean isReportShowError = false;

    /**
     * Placement id from index 1 of adIdVals; every SDK call in this adapter is keyed by it.
     */
    private String mPid;

    public MaticooVideoAdapter(Context ctx, config.AdPlatConfig platConfig, config.AdzConfig adzConfig, listener.VideoAdListener MReTewardVideoListener) {
        super(ctx, platConfig, adzConfig, MReTewardVideoListener);
    }

    @Override
    public boolean isLoaded() {

        // Readiness is asked of the SDK for this placement id rather than tracked in a field here.
        return RewardedVideoAd.isReady(mPid);
    }

    private void log(String msg) {
        com.jh.utils.LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys the SDK ad for the placement and drops the listener.
        RewardedVideoAd.destroy(mPid);
        mRewardedVideoListener = null;
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String str = adPlatConfig.adIdVals;
        String[] strs = str.split(",");

        // Needs "appKey,pid"; anything shorter fails the request at once.
        if (strs.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = strs[0];
        mPid = strs[1];

        // true only means init was started; loading begins in onInitSucceed, and a failed init
        // fails the request.
        MaticooInitManager.getInstance().initSDK(ctx, appKey, new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // 设置反馈回调
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail " + o);
            }
        });

        return true;
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdShowed(String pid) {

        }

        /** The ad started playing */
        @Override
        public void onRewardedVideoAdStarted(String pid) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdCompleted(String pid) {
        }

        /** The ad was rewarded, and the user can be rewarded */
        @Override
        public void onRewardedVideoAdRewarded(String pid) {
            log("onRewardedVideoAdRewarded ");
            // onRewardedVideoAdCompleted is empty, so completion is reported here, right after the
            // reward.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        /** Ad was successfully loaded */
        @Override
        public void onRewardedVideoAdLoadSuccess(String pid) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        /** Ad failed to load */
        @Override
        public void onRewardedVideoAdLoadFailed(String pid, Error errorCode) {

            // With no error object the failure is reported with an empty message.
            String errorStr = "";
            if (errorCode != null) {
                errorStr = "errcode: " + errorCode.getCode() + " errMsg: "+errorCode.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errorStr);

            notifyRequestAdFail(errorStr);
        }

        /** The ad was clicked */
        @Override
        public void onRewardedVideoAdClicked(String pid) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        /** Video ad closed */
        @Override
        public void onRewardedVideoAdClosed(String pid) {
            log("onRewardedVideoAdClosed ");
            // The close notice is posted to the main looper and delivered 150 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { //延迟通知关闭
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            },150);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String pid, Error errorCode) {
            log("onRewardedVideoAdShowFailed ");
            // After the first show failure, later ones are dropped until loadVideo runs again.
            if (isReportShowError){//只上报一次展示错误
                return;
            }
            isReportShowError = true;
            notifyShowAdError(errorCode.getCode(),errorCode.getMessage());
        }
    };
    private void loadVideo(){
        log("loadVideo ");
        // The listener is attached before loadAd so the load callbacks reach it.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
        isReportShowError = false;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no event is reported.
                if (isLoaded()){
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
