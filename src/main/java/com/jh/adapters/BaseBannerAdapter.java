/*
 * Holds what every banner adapter shares: the container its views are added to, two boolean flags
 * that subclasses set and read, and notify methods that first record an event and then forward it
 * to the AdViewManager passed to the constructor.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdzConfig;
import config.AdConfig2;
import manager.AdViewManager;

/**
 * Base of the banner adapters: each notify tells the caller's AdViewManager; the banner's view goes
 * into rootView, the container the caller handed in.
 */
public abstract class BaseBannerAdapter extends BaseAdsAdapter<AdConfig2> {
    protected ViewGroup rootView;
    /**
     * Final and used without a null check in every notify method, so the constructor must get a
     * non-null manager.
     */
    private final AdViewManager listener;
    /**
     * Plain flags with no logic attached here; subclasses set them and other code reads them
     * through the accessors below.
     */
    private boolean sdkShowCallback;
    private boolean sdkRevenueCallback;

    public BaseBannerAdapter(ViewGroup rootView, Context ctx, AdConfig2 adPlatConfig, AdzConfig adzConfig, AdViewManager listener) {
        super(ctx, adPlatConfig, adzConfig);
        this.rootView = rootView;
        this.listener = listener;
    }

    public void addAdView(View view) {
        // Uses the container's default layout params; rootView must be set, which the constructor
        // does.
        rootView.addView(view);
    }

    public void addAdView(View view, RelativeLayout.LayoutParams params) {
        rootView.addView(view, params);
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        this.sdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        this.sdkRevenueCallback = sdkRevenueCallback;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    /** Reports the price of a shown banner whose revenue arrives apart from its display. */
    public void reportJhAdvPrice() {
    }

    @Override
    public void notifyRequestAdSuccess() {
        // Success is recorded before the manager is told. The manager then gets the price the
        // adapter currently holds, such as one stored by an earlier notifyBidPrice.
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
        // The price is stored on the adapter first, so the adapter also holds the bid by the time
        // the manager hears of it.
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
        // Unlike the other notify methods here, a close is forwarded with no reportEvent call.
        listener.onCloseAd();
    }
}
