/*
 * Requests and shows a Mintegral banner. startRequestAd reads the app id, app key and unit id from
 * the comma-separated config. While the SDK is not initialized, it starts init and returns false.
 * Otherwise it builds and loads an MBBannerView on the UI thread, sized by the top activity's
 * orientation. bannerAdListener turns SDK callbacks into the base adapter's load, impression,
 * click and close events, and startShowAd adds the loaded view through addAdView. mMBBannerView is
 * the shared state, released in onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdConfig2;
import config.AdzConfig;
import manager.AdViewManager;

import com.common.common.AppActivities;
import com.common.common.utils.DensityUtil;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralBanner extends BaseBannerAdapter{

    public final static int ADPLAT_ID = 661;
    /**
     * TAG is static and is rewritten by every log call, so this literal prefix holds only until
     * the first message is logged.
     */
    private static String TAG = "661------Mintegral Banner ";
    private MBBannerView mMBBannerView;//Mintegral Banner 广告

    public MintegralBanner(ViewGroup viewGroup, Context context, AdConfig2 mAdPlatConfig, AdzConfig mAdzConfig, AdViewManager mBaseManager) {
        super(viewGroup, context, mAdPlatConfig, mAdzConfig, mBaseManager);
    }

    @Override
    public boolean startRequestAd() {
        String mAppID;
        String mAppKey;
        String mUnitid;
        String initStr = adPlatConfig.adIdVals;

        String[] valueStrs = initStr.split(",");
        // adIdVals needs at least three parts, in the order app id, app key, unit id. For example,
        // "a,b,c" gives unit c.
        if(valueStrs.length < 3){
            return false;
        }
        mAppID = valueStrs[0];
        mAppKey = valueStrs[1];
        mUnitid = valueStrs[2];
        log( " unitid: " + mUnitid);
        // banner id等广告参数没有配置上，则以失败结束
        if(TextUtils.isEmpty(mAppID) || TextUtils.isEmpty(mUnitid)){
            return false;
        }

        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        if(!MintegralInitManager.getInstance().isInit()){
            // The whole config string, not just the app id, is passed to the init manager. This
            // call reports failure, and a later request loads once init is done.
            MintegralInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return false;
        }else{
            loadAd(mUnitid);
            return true;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown until loadAd has created the view. The view may still be
                // loading when this runs.
                if(mMBBannerView != null){
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    @Override
    public void onResume() {
        if(mMBBannerView != null){
            mMBBannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mMBBannerView != null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onFinishClearCache() {
        // The listener field is cleared and the view's listener removed, so later SDK callbacks
        // from this view reach no adapter. The view is detached from rootView before it is
        // released.
        if(bannerAdListener != null){
            bannerAdListener = null;
        }
        if(rootView != null && mMBBannerView != null){
            rootView.removeView(mMBBannerView);
        }
        if(mMBBannerView != null){
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    /**
     * 加载 Mintegral Banner 广告
     */
    private void loadAd(String mUnitid){
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen wider than it is tall selects a fixed 320x50 dp banner; otherwise the
                // banner is full width and 56 dp high. A 1920x1080 screen gives isLong 1.
                int isLong = 0;
                if(DensityUtil.getScreenWidth(AppActivities.getTopActivity()) >
                        DensityUtil.getScreenHeight(AppActivities.getTopActivity()))
                    isLong = 1;
                // A new view is built on every load and replaces the field, so onLoadSuccessed
                // reads the request id of the latest view.
                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams params = null;
                if(isLong != 0){
                    params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(AppActivities.getTopActivity(), 320), DensityUtil.dip2px(AppActivities.getTopActivity(), 50));
                }else {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(AppActivities.getTopActivity(), 56));
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(params);

                if(isLong != 0) {
                    // The banner size given to the SDK matches the layout chosen above: 320x50 in
                    // landscape, and screen width by 56 dp in portrait.
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(5, DensityUtil.getScreenWidth(AppActivities.getTopActivity()), DensityUtil.dip2px(AppActivities.getTopActivity(), 56)), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                // The listener is attached before load so no load callback is missed.
                mMBBannerView.setBannerAdListener(bannerAdListener);
                mMBBannerView.load();

            }
        });
    }

    /**
     * Only click, close, load result and impression reach the base adapter. Full-screen and
     * leave-app events are just logged.
     */
    BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void showFullScreen(MBridgeIds units) {
            log("id: " + units + " ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds units) {
            log("id: " + units + " ==showFullScreen==");
        }

        @Override
        public void onClick(MBridgeIds units) {
            log("id: " + units + " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds units) {
            log("id: " + units + " ==onLeaveApp==");
        }

        @Override
        public void onCloseBanner(MBridgeIds units) {
            log("id: " + units + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onLoadFailed(MBridgeIds units, String failure) {
            log("id: " + units + " onAdLoadFailed 请求失败 " + " msg:" + failure);
            notifyRequestAdFail("id: " + units + " onAdLoadFailed 请求失败 " + " msg:" + failure);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds units) {
            // A success arriving after onFinishClearCache has released the view is ignored.
            // Otherwise the view's request id is stored as the creative id before success is
            // reported.
            if(mMBBannerView ==null){
                return;
            }
            log("id: " + units + " onAdLoadSuccess 请求成功");
            String adId = mMBBannerView.getRequestId();
            log("creativeId:" + adId);
            setCreativeId(adId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLogImpression(MBridgeIds units) {
            log("id: " + units + " ==onLogImpression==");
            // The SDK's impression log is what counts as the ad being shown, not the view being
            // added.
            notifyShowAd();
        }
    };


    private void log(String msg) {
        // The tag is rebuilt from the configured platform id on each call, replacing the static
        // default.
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtils.LogDByDebug( TAG + msg);
    }
}
