/*
 * Adapts the Mintegral reward-video SDK to the shared ad-adapter lifecycle. startRequestAd takes
 * the unit id from the configured id string and asks MintegralInitManager to initialise the SDK. When that
 * succeeds, loadVideo runs on the UI thread and either reports an already cached ad or starts a
 * load. mRewardVideoListener then turns SDK callbacks into the base class's notify events. The
 * handler and mPid are shared by load, show and clear, and onFinishClearCache drops the handler so
 * that the next load builds a fresh one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtils;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.VideoAdListener;

public class MintegralRewardVideoAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 661;
    /**
     * log reassigns this on every call using adPlatConfig.platId, so this initial value built from
     * ADPLAT_ID is replaced as soon as anything is logged.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";
    /**
     * Stays null until the first loadVideo after a successful init, and is set back to null by
     * onFinishClearCache; isLoaded and startShowAd both depend on it.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * Holds the unit id the current handler was built for, so loadVideo can tell when a different
     * unit needs a new handler.
     */
    private String mPid;

    public MintegralRewardVideoAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adListener, VideoAdListener adsConfig) {
        super(ctx, adPlatConfig, adListener, adsConfig);
    }

    @Override
    public boolean isLoaded() {
        // Reports true only when a handler exists and the SDK says it is ready, so it is always
        // false right after onFinishClearCache.
        if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached before the reference is dropped, and the null field makes
            // the next loadVideo build a new handler.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // On a timeout only the base finish is called; the handler and any load already under way
        // are kept.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // At least three comma-separated values are required, and only the third is used as the
        // unit id; for example "a,b,c" gives "c", while "a,b" returns false. The full string is
        // still passed to initSDK.
        String[] spaceid = adPlatConfig.adIdVals.split(",");
        if (spaceid.length < 3) {
            return false;
        }
        String unitid = spaceid[2];
        log(" unitid: " + unitid);
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        final String unitid2 = unitid;
        // Returns true as soon as init is requested, because the real result arrives later through
        // the listener. A failed init fails the request.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.InitListener() {

            @Override
            public void onInitSucceed(Object o) {
                loadVideo(unitid2);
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
        log(" startShowAd");
        // Showing is posted to the UI thread, and readiness is checked again inside the runnable
        // because the handler may have been cleared in the meantime. If it is not ready, nothing
        // is shown and no error is notified.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                    mMTGRewardVideoHandler.show();
                }
            }
        });
    }

    /**
     * 激励视频回调
     */
    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {

        /**
         * 激励视频 展示回调
         *
         */
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyVideoStarted();
        }

        /**
         * 激励视频 展示失败
         *
         */
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("onShowFail");
            // A failed show reports error code 0 and then a close, so callers receive a close
            // event on failure as well as on a normal end.
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        /**
         * 激励视频 关闭回调
         *
         */
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        /**
         * 激励视频 加载成功回调
         *
         */
        public void onLoadSuccess(MBridgeIds ids) {
            // Success is not reported here; it waits for onVideoLoadSuccess, where the handler's
            // readiness can be confirmed.
            log("onLoadSuccess");
        }

        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // A load callback whose handler is missing or not ready is treated as a request
            // failure rather than a success.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeId1 =  mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeId1);
                // The request id is stored as the creative id; getCreativeIdWithUnitId is only
                // logged.
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        /**
         * 激励视频 结束回调
         *
         */
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");
            // The reward is granted as soon as the video completes, with an empty string,
            // regardless of the close callback; the RewardInfo passed to onAdClose is not read.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        /**
         * 激励视频 视频点击回调
         */
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        /**
         * 激励视频 endcard 展示回调
         */
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }
//         激励视频 加载错误回调
        public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

    };

    /**
     * Mintegral 的sdk初始化完成后，开始请求广告
     */
    private void loadVideo(String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is reused while the unit id stays the same, which lets a cached ad
                // be reported at once. A new handler, with its listener attached, is built when
                // none exists or the unit id has changed.
                if (mMTGRewardVideoHandler == null || !unitid.equals(mPid)) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                mPid = unitid;
                // A ready handler reports success without calling load; otherwise load is started,
                // and its result comes back through onVideoLoadSuccess or onVideoLoadFail.
                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                     String creativeId = mMTGRewardVideoHandler.getRequestId();
                     String creativeId1 =  mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    log(" creativeIdWithUnitId:" + creativeId1);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }

            }
        });
    }


    private void log(String msg) {
        // Rebuilding the tag on each call makes every log line carry the configured platId instead
        // of ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        LogUtils.LogDByDebug(TAG + msg);
    }
}
