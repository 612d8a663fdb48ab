/*
 * Runs a server-to-server bid native banner through the Mintegral SDK and turns its callbacks into
 * the base class's notify events. preLoadBid builds the bid request with the SDK buyer token,
 * onBidResult stores the returned payload and reports the price, and receiveBidResult forwards the
 * win or loss with the bidder's notice URLs. startRequestAd then creates the bid native handler on
 * the UI thread and loads it with that payload, so it needs onBidResult to have run first. The
 * listener renders the first campaign into a banner view and caches it, and startShowAd registers
 * and adds that view. onFinishClearCache releases the handler and drops the cached state.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.NumberUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdView;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdzConfig;
import manager.AdViewManager;

public class MintegralS2SNativeBannerAdapter extends BaseBannerAdapter {
    // 平台id
    public static final int ADPLAT_S2S_ID = 136;
    /**
     * Bid payload from onBidResult; startRequestAd calls bidLoad only when this is non-empty.
     */
    private String mPayload;
    /**
     * Kept so receiveBidResult can pass the win and loss URLs; while it is null, win or loss
     * results are not forwarded.
     */
    private BidResult resultBidder;
    /**
     * Set only in onRenderSuccess; startShowAd shows nothing until it is non-null.
     */
    private NativeAdView cacheNativeBannerView = null;
    /**
     * First campaign of the last load, needed again by registerView at show time.
     */
    private Campaign campaign = null;
    private MBBidNativeHandler mMBNativeHandler;
    private String mUnitid;


    /**
     * View built for the current campaign and handed to render; the rendered result is cached
     * separately.
     */
    private NativeAdView mNativeBannerView;
    private String mAppid;
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int template) {
            log("onAdLoaded");

            // A null or empty list goes to the else branch and is reported as a failed request.
            if (list != null && !list.isEmpty()) {
                campaign = list.get(0); //Only the first returned ad is used
                // The app name becomes the title, so a campaign without one is treated as a
                // material error and nothing is rendered.
                if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                    return;
                }
                String url = campaign.getImageUrl();
                if (TextUtils.isEmpty(url)) {
                    notifyRequestAdFail("url is null");
                    return;
                }

                // Title
                String mainTitleStr = campaign.getAppName();
                // Body
                String mainTextStr = campaign.getAppDesc();
                // Call to action
                String mainLable = "look over now";
                // The button text stays "look over now" unless the campaign carries its own
                // call-to-action text.
                if (campaign.getAdCall() != null) {
                    mainLable = campaign.getAdCall();
                }
                // The creative id is read from the handler for the unit and recorded before
                // rendering.
                if (mMBNativeHandler != null) {
                    String creative = mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creative);
                    setCreativeId(creative);
                }
                // ctx must be an Activity; once it is finishing, loading stops here without
                // building a view.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(campaign);

                // Builds the banner layout from the campaign's title, image, description, button
                // text and ad-choice view.
                NativeAdView.Builder lbuilder = new NativeAdView.Builder();
                mNativeBannerView = lbuilder.setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout((ctx)))
                        .setTitle(mainTitleStr)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(mainTextStr)
                        .setCtaText(mainLable)
                        .setAdOptionsView(mbAdChoice)
                        .build(ctx);
                // Rendering reports back asynchronously; request success is signalled only after
                // the rendered view is cached.
                mNativeBannerView.render(new NativeAdView.NativeRenderListener() {
                    @Override
                    public void onRenderFail(String s) {
                        log("onRenderFail: " + s);
                        notifyRequestAdFail("onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeAdView frameLayout) {
                        log("onRenderSuccess");
                        cacheNativeBannerView = frameLayout;
                        notifyRequestAdSuccess();
                    }
                });

            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }
    };

    public MintegralS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdConfig2 adPlatConfig, AdzConfig adzConfig, AdViewManager adListener) {
        super(viewGroup, context, adPlatConfig, adzConfig, adListener);
    }

    private void log(String msg) {
        // Every log line carries the platform id and this adapter's label.
        String logUtil = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        LogUtils.LogDByDebug(logUtil + msg);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        // Stores the bid result and payload, then reports the bid price.
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }

        if (campaign != null) {
            campaign = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {

        BidRequest bidConfig = null;
        log(" preLoadBid");
        String adIdStrs = adPlatConfig.adIdVals;
        // adIdVals is comma separated; index 0 is the app id and index 2 the unit id, so "a,b,c"
        // yields app "a" and unit "c".
        String[] adIdsStrArr = adIdStrs.split(",");
        if (adIdsStrArr.length < 3) {
            return null;
        }
        mAppid = adIdsStrArr[0];
        mUnitid = adIdsStrArr[2];

        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not initialized yet, init is started and no bid is made this round; a
        // later call after init can bid.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return bidConfig;
        }

        // Buyer token from the SDK, sent with the bid request.
        String token = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + token);
        bidConfig = new BidRequest();
        // The zone code and type come from adzConfig, and the app and placement ids come from the
        // parsed adIdVals.
        bidConfig.setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(NumberUtils.intToString(15))
                .setAdzTag(NumberUtils.intToString(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return bidConfig;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        // The base class handles the result first; only then are the bidder's win or loss URLs
        // forwarded.
        super.receiveBidResult(isWin, price, reason, extra);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        String adIdStrs = adPlatConfig.adIdVals;
        String[] adIdsStrArr = adIdStrs.split(",");

        // Fewer than three comma-separated parts means the config cannot supply a unit id.
        if (adIdsStrArr.length < 3) return false;

        String appid = adIdsStrArr[0];
        String appkey = adIdsStrArr[1];
        String unitid = adIdsStrArr[2];

        log(" unitid: " + unitid);

        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(unitid)
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Asks for one ad, which matches onAdLoaded using only the first campaign.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);

                mMBNativeHandler.setAdListener(mNativeAdListener);
                // Without a payload from onBidResult, no load is started and no callback follows.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });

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
                // Nothing is shown until load and render have succeeded, nor after
                // onFinishClearCache has cleared these fields.
                if (mMBNativeHandler == null || campaign == null || cacheNativeBannerView == null) {
                    return;
                }

                // Binds the campaign to the rendered view, so the listener's impression and click
                // callbacks relate to it.
                mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The banner fills the width, wraps its height and is centred in the parent.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                addAdView(cacheNativeBannerView,lp);
            }
        });
    }


}
