/*
 * Forwards each ad lifecycle event to the VideoAdListener given at construction, and most of them
 * are first recorded through reportEvent. A bid price is stored with setAdPrice before the
 * listener hears it. A success passes getAdPrice, so a success that follows a bid reports that
 * bid's price rather than the configured one.
 */
package com.jh.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.VideoAdListener;

/**
 * Base of the rewarded video adapters (and of interstitials served as video): each notify tells
 * the caller's VideoAdListener. With setNeedOnHiddenReLoad(true) a closed video is requested
 * again at once (counted in reLoadTime) unless the caller finished the adapter meanwhile.
 */
public abstract class AdapterBase extends BaseAdsAdapter<AdPlatConfig> {
    private final VideoAdListener listener;
    private boolean needOnHiddenReLoad;

    public AdapterBase(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, VideoAdListener listener) {
        super(ctx, adPlatConfig, adzConfig);
        this.listener = listener;
    }

    public void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }

    @Override
    public void notifyRequestAdSuccess() {
        reportRequestAdSuccess();
        listener.onRequestAdSuccess(getAdPrice());
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        reportEvent("ad_request_fail");
        listener.onRequestAdFail(msg);
    }

    @Override
    public void notifyBidPrice(double price) {
        // Stored before the listener runs, so any price read during or after the callback is this
        // bid.
        setAdPrice(price);
        listener.onBidPrice(price);
    }

    @Override
    public void notifyClickAd() {
        reportEvent("ad_click");
        listener.onClickAd();
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportEvent("ad_show_error");
        listener.onShowAdError(code, msg);
    }

    public void notifyVideoStarted() {
        reportEvent("ad_show");
        listener.onVideoStarted();
    }

    public void notifyVideoCompleted() {
        listener.onVideoCompleted();
    }

    public void notifyVideoRewarded(String reward) {
        reportEvent("ad_reward");
        listener.onVideoRewarded(reward);
    }

    public void notifyCloseVideoAd() {
        // The listener hears the close before any reload, so a caller that calls finish() inside
        // onCloseVideoAd stops the automatic request.
        listener.onCloseVideoAd();
        if (needOnHiddenReLoad && !isFinished()) {
            // reLoadTime counts these automatic requests. requestAd clears the timeout and
            // finished flags and, outside a bid round, the stored price before it loads again.
            reLoadTime++;
            requestAd();
        }
    }
}
