/*
 * Turns each ad event an adapter reports into a report event plus a call on the SplashListener
 * given at construction. notifyBidPrice stores the price with setAdPrice before telling the
 * listener, and request success passes getAdPrice() on.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdzConfig;
import config.PlatformConfig;
import listener.SplashListener;

/**
 * Base of the splash adapters: each notify tells the caller's SplashListener.
 */
public abstract class SplashAdapterBase extends BaseAdsAdapter<PlatformConfig> {
    /**
     * Container the splash is shown in; protected so subclasses can place their views in it.
     */
    protected ViewGroup rootView;
    private final SplashListener listener;

    public SplashAdapterBase(ViewGroup rootView, Context ctx, PlatformConfig adPlatConfig, AdzConfig adzConfig, SplashListener listener) {
        super(ctx, adPlatConfig, adzConfig);
        this.rootView = rootView;
        this.listener = listener;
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
        // The price is stored before the listener hears of it, so a later notifyRequestAdSuccess
        // passes it along.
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

    /**
     * Close goes straight to the listener with no report event, unlike every other notify method
     * here.
     */
    public void notifyCloseAd() {
        listener.onCloseAd();
    }
}
