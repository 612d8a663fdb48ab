/*
 * Runs a Mintegral banner through server-to-server bidding. preLoadBid builds a bid request from
 * the comma-separated adIdVals and the SDK buyer token. onBidResult keeps the returned bidder,
 * stores its payload and reports its price. startRequestAd then creates an MBBannerView on the UI
 * thread and loads it from that payload, and startShowAd puts the view into rootView at a size
 * chosen by screen orientation. The call order matters: preLoadBid sets mUnitid, which the view is
 * initialised with, and onBidResult supplies mPayload; without a payload the view never loads.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.AppActivities;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.NumberUtils;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdzConfig;
import manager.AdViewManager;

public class MintegralS2SBanner extends BaseBannerAdapter {

    public static final int ADPLAT_S2S_ID = 789;// 广告平台id

    private MBBannerView mMBBannerView;

    /**
     * Bid payload from onBidResult; startRequestAd loads only when it is non-empty.
     */
    private String mPayload;
    /**
     * Set by preLoadBid only; startRequestAd initialises the view with mUnitid rather than its own
     * parsed unit id, so preLoadBid must have run first.
     */
    private String mAppid;
    private String mUnitid;

    /**
     * Null until onBidResult runs; while null, receiveBidResult sends no win or loss notice.
     */
    private BidResult resultBidder;

    public MintegralS2SBanner(ViewGroup viewGroup, Context context, AdConfig2 adzConfig, AdzConfig adPlatConfig,
                              AdViewManager platformConfig) {
        super(viewGroup, context, adzConfig, adPlatConfig, platformConfig);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);
    }

    /**
     * 得到竞价的对象，方便上报竞价结果使用
     *
     * @param resultBidder
     */
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * 请求广告前可以自己选择清理缓存
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMBBannerView != null) {
            // The view is released but the field is not cleared; startRequestAd creates a new view
            // on the next request.
            mMBBannerView.release();
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    /**
     * 请求前判断该广告源是否可用，可用再请求广告，先在此进行预竞价
     */
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String appid;
        String unitid;
        // Takes entry 0 as the app id and entry 2 as the unit id, so "a,b,c" gives app id "a" and
        // unit "c" and ignores "b". With fewer than three entries no bid is made.
        String[] strs = adPlatConfig.adIdVals.split(",");
        if (strs.length >= 3) {
            appid = strs[0];
            unitid = strs[2];
        } else {
            return null;
        }
        mAppid = appid;
        mUnitid = unitid;
        // The cast assumes ctx is an Activity; any other Context would throw ClassCastException
        // here.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not ready yet, this call starts initialisation and returns null, so this
        // round places no bid. A later call can bid once isInit reports true.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,null);
            return null;
        }
        // The SDK buyer uid is sent as the bid token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        return new BidRequest().setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(NumberUtils.intToString(15))
                .setAdzTag(NumberUtils.intToString(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        // The base class is always notified first; the Mintegral win or loss notice also needs the
        // nurl and lurl from a stored bidder.
        super.receiveBidResult(isWin, price, reason, extra);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
    }

    /**
     * 开始请求广告
     *
     * @return true 代表可以请求，false代表不可请求广告
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String appkey;
        String unitid;
        // Parses the same entries as preLoadBid, but here an empty app key also stops the request.
        String[] strs = adPlatConfig.adIdVals.split(",");
        if (strs.length >= 3) {
            appkey = strs[0];
            unitid = strs[2];
        } else {
            return false;
        }
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner size depends on whether the screen is wider than it is tall.
                int screenWidth = DensityUtil.getScreenWidth(AppActivities.getTopActivity());
                int screenHeight = DensityUtil.getScreenHeight(AppActivities.getTopActivity());

                mMBBannerView = new MBBannerView(ctx);

                // 横屏用 320x50，竖屏用全宽 56dp 高
                if(screenWidth > screenHeight){
                    mMBBannerView.init(new BannerSize(4,320, 50), "", mUnitid);
                }else{
                    mMBBannerView.init(new BannerSize(5, DensityUtil.getScreenWidth(ctx), DensityUtil.dip2px(ctx,56)), "", mUnitid);
                }

                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log( "onLoadFailed: " + s);
                        // The SDK failure message is only logged; an empty reason is reported.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log( " onCloseBanner");
                        // Closing the banner is reported as an ad close.
                        notifyCloseAd();
                    }
                });

                // The view is only loaded from a bid payload. If onBidResult has not run, no load
                // starts and no listener callback follows.
                if (mMBBannerView != null && !TextUtils.isEmpty(mPayload)) {
                    mMBBannerView.loadFromBid(mPayload);
                }
            }
        });
        // Returns true as soon as the UI work is posted; success or failure arrives later through
        // the listener.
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
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    // Clears anything rootView held before, so only this banner is shown.
                    rootView.removeAllViews();

                    RelativeLayout.LayoutParams rllp;

                    int screenWidth = DensityUtil.getScreenWidth(AppActivities.getTopActivity());
                    int screenHeight = DensityUtil.getScreenHeight(AppActivities.getTopActivity());

                    // Uses the same orientation test as startRequestAd, so the container size
                    // matches the BannerSize: 320 by 50 in landscape, full width by 56 in
                    // portrait.
                    if(screenWidth > screenHeight){
                         rllp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(AppActivities.getTopActivity(),320), DensityUtil.dip2px(AppActivities.getTopActivity(),50));
                    }else{
                        rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(AppActivities.curApp(),56));
                    }
                    rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // If no view was created, rootView is left empty.
                    if (mMBBannerView != null) {
                        // The request id of the loaded view is recorded as the creative id.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        mMBBannerView.setLayoutParams(rllp);
                        rootView.addView(mMBBannerView);
                    }
                }
            }
        });
    }

}
