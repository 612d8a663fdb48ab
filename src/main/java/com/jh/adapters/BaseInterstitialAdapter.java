/*
 * Shares the notify methods of the interstitial adapters: each one records its event, then
 * forwards it to the AdListener given at construction. The adz config also says whether the slot
 * is a video zone and supplies its code.
 */
package com.jh.adapters;

import android.content.Context;

import config.AdzConfig;
import config.InterBannerConfig;
import listener.AdListener;

/**
 * Base of the interstitial adapters: each notify tells the caller's AdListener.
 */
public abstract class BaseInterstitialAdapter extends BaseAdsAdapter<InterBannerConfig> {
    /**
     * Final and used without null checks by every notify method, so it must be non-null.
     */
    private final AdListener listener;

    public BaseInterstitialAdapter(Context ctx, InterBannerConfig adPlatConfig, AdzConfig adzConfig, AdListener listener) {
        super(ctx, adPlatConfig, adzConfig);
        this.listener = listener;
    }

    /** True when this interstitial fills a video ad zone. */
    public boolean isIntToVideo() {
        return adzConfig.adzType == AdzConfig.ADZ_TYPE_VIDEO;
    }

    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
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
        // Stored before forwarding, so the adapter holds the bid price as well as the listener.
        setAdPrice(price);
        listener.onBidPrice(price);
    }

    public void notifyShowAd() {
        reportEvent("ad_show");
        listener.onShowAd();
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

    public void notifyCloseAd() {
        // Only the listener hears of a close; no event is reported.
        listener.onCloseAd();
    }
}
