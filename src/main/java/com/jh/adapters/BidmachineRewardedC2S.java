/*
 * Connects a BidMachine rewarded video to the framework's client-side bidding flow. preLoadBid
 * sends an auction request and passes its price, divided by 1000, to notifyBidPrice.
 * receiveBidResult then tells that same request whether it won or lost mediation. startRequestAd
 * loads a RewardedAd from the stored request and forwards load, impression, reward, click, close
 * and show-failure events through the base class. startShowAd shows the ad on the UI thread.
 * onFinishClearCache destroys both the ad and the request, so without a new preLoadBid,
 * startRequestAd creates an ad but loads nothing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedListener;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;

import java.util.Map;

import bidding.BidRequest;
import com.jh.utils.LogUtils;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.VideoAdListener;

public class BidmachineRewardedC2S extends AdapterBase{

    public static final int ADPLAT_C2S_ID = 870;
    private RewardedAd               rewardedAd;
    private RewardedRequest rewardedRequest;
    /**
     * Set after the first show failure is reported. Nothing in this class clears it, so later show
     * failures on this instance are only logged.
     */
    private boolean isReportShowError = false;
    /**
     * Result of the last successful auction, kept so that onAdLoaded can read its creative id.
     */
    private AuctionResult           auctionResult;

    public BidmachineRewardedC2S(Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig,
                                VideoAdListener adListener) {
        super(ctx, platConfig, adzConfig, adListener);
    }


    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Bidmachine C2S Video " +  "-" + msg);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad object exists and the SDK reports that it can still be shown.
        return rewardedAd != null && rewardedAd.canShow();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Both references are dropped, so isLoaded turns false and startRequestAd has no request
        // to load until preLoadBid runs again.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        if (rewardedRequest != null) {
            rewardedRequest.destroy();
            rewardedRequest = null;
        }

    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx must be an Activity, since the cast throws otherwise; a finishing Activity yields no
        // bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // Only the first comma-separated value is used, both as the SDK init key and as the base
        // of the placement id.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if(adIdVals.length < 1){
            return null;
        }
        // When the SDK is not yet initialized, this call starts initialization and gives no bid
        // this round; a later preLoadBid can then bid.
        if(!BidMachineSdk.getInstance().isInit()){
            BidMachineSdk.getInstance().initSDK(ctx,adIdVals[0],null);
            return null;
        }
        // The placement id is the first configured value with "video" appended, e.g. "123" becomes
        // "123video".
        String adPid = adIdVals[0]+"video";
        RewardedRequest.Builder builder = new RewardedRequest.Builder();
        rewardedRequest = builder
                .setPlacementId(adPid)
                .setListener(new RewardedRequest.AdRequestListener() {
                    @Override
                    public void onRequestExpired(@NonNull RewardedRequest request) {
                        log("onRequestExpired ");

                    }

                    @Override
                    public void onRequestFailed(@NonNull RewardedRequest request, @NonNull BMError bmError) {
                        log("onRequestFailed " + bmError.toString());
                        // A failed auction is reported as a price of 0.0.
                        notifyBidPrice(0.0);
                    }

                    @Override
                    public void onRequestSuccess(@NonNull RewardedRequest request,
                                                 @NonNull AuctionResult auctionResult) {
                        log("onRequestSuccess");
                        if(auctionResult  != null) {
                            BidmachineRewardedC2S.this.auctionResult = auctionResult;
                            // The SDK price is divided by 1000 before it is reported, e.g. 2500
                            // becomes 2.5.
                            double price =  BidmachineRewardedC2S.this.auctionResult.getPrice()/1000;
                            log(" auction success price " + price);
                            notifyBidPrice(price);
                        }else{
                            notifyBidPrice(0.0);
                        }

                    }
                }).build();
        // The request runs asynchronously. A non-null BidRequest is returned as soon as it is
        // sent, unlike the null returns above, and the price arrives later through the listener.
        rewardedRequest.request(ctx);
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        // Base handling runs first, then the BidMachine request is told the outcome; nothing is
        // sent if no request was made or it was cleared.
        super.receiveBidResult(isWin, price, reason, extra);
        if (rewardedRequest != null) {
            if (isWin) {
                rewardedRequest.notifyMediationWin();
            } else {
                rewardedRequest.notifyMediationLoss();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // A new RewardedAd is made on each call and loaded from the request stored by preLoadBid,
        // so the ad loaded is the one priced in the auction.
        rewardedAd = new RewardedAd(ctx);
        rewardedAd.setListener(new RewardedListener() {
            @Override
            public void onAdClicked(@NonNull RewardedAd rewardedAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdClosed(@NonNull RewardedAd rewardedAd, boolean b) {
                log(" onAdClosed ");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdExpired(@NonNull RewardedAd rewardedAd) {
                log(" onAdExpired ");
            }

            @Override
            public void onAdImpression(@NonNull RewardedAd rewardedAd) {
                log(" onImpressionFired ");
                // The impression is what is reported as the video start.
                notifyVideoStarted();
            }

            @Override
            public void onAdLoadFailed(@NonNull RewardedAd rewardedAd, @NonNull BMError bmError) {
                log(" onAdFailed " + bmError.toString());
                notifyRequestAdFail("");
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                log(" onAdLoaded ");
                String creativeId = "";
                if (BidmachineRewardedC2S.this.auctionResult != null) {
                    creativeId = BidmachineRewardedC2S.this.auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdRewarded(@NonNull RewardedAd rewardedAd) {
                log(" onAdRewarded ");
                // A reward is reported as completion followed by the reward, in that order.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onAdShowFailed(@NonNull RewardedAd rewardedAd, @NonNull BMError bmError) {
                log(" onAdShowFailed " + bmError.toString());
                //如果之前已经上报一次error了就不在上报
                if(isReportShowError){
                    return;
                }else{
                    isReportShowError = true;
                    notifyShowAdError(bmError.getCode(),bmError.getMessage());
                }
            }
        });
        // Loading happens only when preLoadBid left a request; true is returned either way.
        if(rewardedRequest != null){
            rewardedAd.load(rewardedRequest);
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show runs on the UI thread and is skipped if the ad was cleared before the
                // runnable ran.
                if(rewardedAd != null) {
                    rewardedAd.show();
                }
            }
        });
    }
}
