/*
 * Serves an interstitial video won through a server-side OpenRTB bid. preLoadBid describes the
 * slot for the bid request. onBidResult stores the winning result, sets the request timeout from
 * online config, keeps the VAST markup and reports the net price. startRequestAd builds a VAST
 * video player from that markup, loads it with retries and forwards its events. The display event
 * also sends the bid's display notice, and receiveBidResult sends the win or loss notice from the
 * stored result.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.NumberUtils;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.InterBannerConfig;
import listener.AdListener;

//插屏视频的s2s ortb 适配器
public class OrtbS2SInterstitialAdapter extends BaseInterstitialAdapter {

    private static final String TAG = "------Ortb S2S Inter Video ";
    public static final int ADPLAT_S2S_ID = 3;//聚合ortbS2S id

    private VastAds.VastRewardVideo mVastRewardVideo;
    /**
     * Null until onBidResult runs. The display and win/loss notices are skipped while it is null.
     */
    private BidResult resultBidder;
    /**
     * VAST markup taken from the bid's adm. startRequestAd depends on onBidResult having set it
     * first.
     */
    private String vastXml;


    public OrtbS2SInterstitialAdapter(Context context, InterBannerConfig adPlatConfig, AdzConfig adzConfig, AdListener adListener) {
        super(context, adPlatConfig, adzConfig, adListener);
    }

    private void log(String text) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + text);
    }


    private void receiveBidShow() {
        if (resultBidder != null) {
            // The display notice uses the bid's burl and its raw price, not the price after share.
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }


    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isReady() ;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;
        // The timeout comes from online config, in seconds, with a floor of 10. For example, "5"
        // gives max(10, 5) = 10, which is 10000 ms. A missing or unparsable value keeps 30, which
        // is 30000 ms.
        String maxRequestTimeStr =  BaseActivityHelper.getOnlineConfigParams("algorix_request_time");
        int maxRequestTime = 30;
        if(!TextUtils.isEmpty(maxRequestTimeStr)){
            try {
                maxRequestTime = Integer.parseInt(maxRequestTimeStr);
            }catch (Exception ignore){

            }
        }
        maxRequestTime = Math.max(10,maxRequestTime);
        maxRequestTime = maxRequestTime * 1000;
        setReqOutTime(maxRequestTime);
        vastXml = resultBidder.getAdm();
        // Turns escaped quotes (\") in the markup back into plain quotes before it is used.
        vastXml = vastXml.replace("\\\"","\"");

        // The bid price is reported after applying adPlatConfig.sharePercent through PriceUtils.
        notifyBidPrice(PriceUtils.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    /**
     * openRTB预加载拓展信息
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" prLoadBid");
        // The request carries platType as plat id, platId as tag, the zone type and code, OpenRTB
        // flag 1, material type 3 and the raw id values.
        return new BidRequest()
                .setPlatId("" + adPlatConfig.platType)
                .setAdzTag(NumberUtils.intToString(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1).setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);
    }


    @Override
    public void requestTimeOut() {
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, reason, extra);
        // Without a stored bid result, only the base handling runs and no win or loss notice is
        // sent.
        if (resultBidder == null) {
            return;
        }
        // The notice carries the nurl for a win or the lurl for a loss, and the bid price after
        // share.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), PriceUtils.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), reason);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // A new player is built on every request from the markup of the latest bid.
        mVastRewardVideo = new VastAds.VastRewardVideo(ctx, vastXml, adzConfig.adzType,adPlatConfig.platId);
        mVastRewardVideo.setVideoListener(new VastAds.VastRewardListener() {
            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();
            }

            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                receiveBidShow();
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onShowError() {
                log("onShowError ");
                // The player's show error gives no details, so code 0 and a fixed message are
                // passed on.
                notifyShowAdError(0,"error");
            }
        });
        mVastRewardVideo.load( new VastAds.VastLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // A failed load retries with the same listener for as long as canRetry allows.
                // Only after that is the failure notified, with an empty message.
                if(mVastRewardVideo.canRetry()){
                    log("retry ");
                    mVastRewardVideo.load(this);
                    return;
                }
                log("onAdFail ");
                notifyRequestAdFail("");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }
    }
}
