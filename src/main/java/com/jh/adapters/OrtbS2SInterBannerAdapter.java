/*
 * Shows an interstitial-style banner whose HTML markup comes from an OpenRTB server-to-server bid.
 * preLoadBid builds the bid request; onBidResult stores the result, unescapes the markup into html
 * and notifies a share-adjusted price. startRequestAd then creates the WebView on the UI thread,
 * and startShowAd places it in a dimmed full-screen overlay and loads the html. Calls must come in
 * that order: without a bid, html is empty and the request fails, and showing uses the WebView
 * made by the request.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.common.utils.DensityUtil;
import com.common.common.utils.NumberUtils;
import com.jh.utils.LogUtils;
import com.jh.utils.PriceUtils;

import java.util.Map;

public class OrtbS2SInterBannerAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 1;
    private static final String TAG = "------Ortb S2S Inter Banner ";

    private WebView mWebView;
    /**
     * Set by onBidResult; while null, no display or win/loss notices are sent.
     */
    private bidding.BidResult resultBidder;

    private RelativeLayout rootLayout;
    private RelativeLayout container;
    /**
     * Stays empty until a bid arrives, and startRequestAd refuses to run while it is empty.
     */
    private String html = "";

    public OrtbS2SInterBannerAdapter(Context ctx, config.InterBannerConfig interBannerConfig, config.AdzConfig adzConfig, listener.AdListener listener) {
        super(ctx, interBannerConfig, adzConfig, listener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Ortb S2S Inter Banner " + msg);
    }

    /**
     * Sends the billing URL with the bid's raw price, unlike the share-adjusted prices used
     * elsewhere.
     */
    private void receiveBidShow(){
        if(resultBidder != null){
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout is built before loading so the WebView is already on screen when the
                // markup loads.
                renderAdView();
                webview.WebViewRenderer.loadHtml(mWebView, html);
            }
        });


    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, reason, extra);
        if (resultBidder == null) {
            return;
        }
        PriceUtils priceUtils = PriceUtils.getInstance();
        double resultPrice = priceUtils.getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent);
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), resultPrice, reason);
    }

    /**
     * Builds a new full-screen overlay on every call: a centered white container with the WebView
     * 480 dp high and a 22 dp close button at its top right.
     */
    private void renderAdView() {
        rootLayout = new RelativeLayout(ctx);
        container = new RelativeLayout(ctx);
        container.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(container, containerParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(ctx, 480.0f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(mWebView, layoutParams);

        //close button
        Drawable closeDrawable = ctx.getResources().getDrawable(resources.ResourceUtils.getResourceId("drawable", "ic_ad_close"));
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed only if it still has a parent, but close is notified
                // either way.
                if (rootLayout != null) {
                    ViewGroup parent = (ViewGroup) rootLayout.getParent();
                    if (parent != null) {
                        parent.removeView(rootLayout);
                        rootLayout = null;
                    }
                }
                log("Ad Closed");
                notifyCloseAd();
            }
        });
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 22.0f), DensityUtil.dip2px(ctx, 22.0f));
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        container.addView(closeBtn, closeBtnParams);

        // background transparent black
        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the overlay, so views beneath it get no input.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) ctx).addContentView(rootLayout, rootLayoutParams);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(html)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = webview.WebViewRenderer.createWebView(ctx, new webview.WebViewRenderer.WebViewListener() {
                    @Override
                    public void onViewShow() {
                        log("onViewShow ");
                        notifyShowAd();
                        receiveBidShow();
                    }

                    @Override
                    public void onViewClick() {
                        log("onViewClick ");
                        notifyClickAd();
                    }
                });
            }
        });
        // Success is notified right after posting, so the WebView may not exist yet at that
        // moment.
        notifyRequestAdSuccess();

        return true;
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onFinishClearCache() {
        // Clears history and cache before destroying, and does nothing when no WebView was
        // created.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    @Override
    public void onBidResult(bidding.BidResult bidResult) {
        log("onBidResult ");
        this.resultBidder = bidResult;
        String adData = bidResult.getAdm();
        // Unescapes quotes in the markup, so <div class=\"a\"> becomes <div class="a">.
        adData = adData.replace("\\\"", "\"");
        html = adData;
        PriceUtils priceUtils = PriceUtils.getInstance();
        // The notified bid price is the raw price adjusted by this platform's sharePercent.
        double resultPrice = priceUtils.getAdRealPrice(bidResult.getPrice(), adPlatConfig.sharePercent);
        notifyBidPrice(resultPrice);
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" prLoadBid");
        // Platform id comes from platType and the adz tag from platId, with OpenRTB and material
        // type both set to 1.
        return new bidding.BidRequest().setPlatId("" + adPlatConfig.platType).setAdzTag(NumberUtils.intToString(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType).setzKey(adzConfig.adzCode).setOpenRtb(1)
                .setMaterialType(1).setIdVal(adPlatConfig.adIdVals);
    }

}
