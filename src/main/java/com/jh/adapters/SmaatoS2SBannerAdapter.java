/*
 * Shows a banner won through a server-side bid. preLoadBid builds the bid request from
 * "appId,placementId", and onBidResult keeps the result and reports its price. startRequestAd
 * renders the bid media into a 320x50 dp layout: media type 1 as HTML in a WebView, type 2 as an
 * image fetched through Volley. startShowAd puts that layout into the root view and fires the
 * impression trackers once. Clicks open the target URI with ACTION_VIEW and fire the click
 * trackers at most once after a show. onFinishClearCache removes the views and cancels pending
 * work.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppActivities;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.NumberUtils;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.jh.utils.LogUtils;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class SmaatoS2SBannerAdapter extends BaseBannerAdapter {
    // 平台id = 886
    public static final int ADPLAT_S2S_ID = 886;

    /**
     * Set in startRequestAd and cleared in onFinishClearCache; while null, image loads fail and
     * tracking requests are dropped.
     */
    private VolleySingleton singleton;
    private BidMediaBean bidMediaBean;
    private RelativeLayout bannerLayout;
    private bidding.BidResult resultBidder;
    /**
     * Set when a creative is rendered and consumed by trackShow, so impression trackers fire once
     * per rendered creative.
     */
    private boolean canTrackShow;
    /**
     * Set at show time and consumed by trackClick, so clicks before a show, or after the first
     * tracked one, send no click trackers.
     */
    private boolean canTrackClick;
    private ImageRequest mImageRequest;

    public SmaatoS2SBannerAdapter(ViewGroup viewGroup, Context context, config.AdConfig2 adConfig, config.AdzConfig adzConfig, manager.AdViewManager adViewManager) {
        super(viewGroup, context, adConfig, adzConfig, adViewManager);
    }

    /**
     * Needs at least two comma-separated values, e.g. "app1,plc9" gives app id "app1" and
     * placement "plc9"; fewer values return null.
     */
    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" prLoadBid");
        String adIdVal = adPlatConfig.adIdVals;
        final String[] adIdValArray = adIdVal.split(",");
        if (adIdValArray.length < 2) {
            return null;
        }
        return new bidding.BidRequest()
                .setAppId(adIdValArray[0]).setPlacementId(adIdValArray[1])
                .setPlatId(NumberUtils.intToString(31)).setAdzTag(NumberUtils.intToString(adPlatConfig.platId))
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(bidding.BidResult resultBidder) {
        this.resultBidder = resultBidder;
        bidMediaBean = resultBidder.getBidMediaBean();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, reason, extra);
        // Without a stored bid result there are no win or loss URLs, so only the base class
        // handling runs.
        if (resultBidder==null){
            return;
        }
        notifyDisplayWinner(isWin,resultBidder.getNurl(),resultBidder.getLurl(),price,reason);
    }

    @Override
    public boolean startRequestAd() {
        log( " 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Media comes from onBidResult; without it there is nothing to render.
        if (bidMediaBean == null){
            return false;
        }
        singleton = VolleySingleton.getInstance(AppActivities.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    int type = bidMediaBean.getMediaType();
                    switch (type) {
                        case 1:
                            //webView
                            renderWebiewBanner();
                            break;
                        case 2:
                            //image
                            renderImageBanner();
                            break;
                    }
            }
        });
        return true;
    }

    /**
     * Loads the bid's HTML into a WebView inside a new banner layout; an empty HTML body reports
     * failure instead.
     */
    private void renderWebiewBanner() {
        //创建 webiew
        String html = bidMediaBean.getMediaContent();
        if (!TextUtils.isEmpty(html)) {
            WebView mWebView = new WebView(ctx);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            WebSettings settings = mWebView.getSettings();

            // 支持javascript
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //加载模式
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDomStorageEnabled(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
            // webview配置
            settings.setLoadWithOverviewMode(true);
            // 可打开javascript支持的窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 支持视频自动
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            mWebView.setWebViewClient(new webview.WebViewRenderer.AdWebViewClient() {  // 设置webview的webviewclient
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String Url) {
                    //拦截url
                    log(" shouldOverrideUrlLoading Url " + Url);
                    if (!TextUtils.isEmpty(Url)) {
                        Uri uri = Uri.parse(Url);
                        doClick(uri);
                    }
                    // Returning true stops the WebView from navigating itself, so each link is
                    // opened outside the banner through doClick.
                    return true;
                }
            });
            bannerLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320f),
                    DensityUtil.dip2px(ctx, 50f));
            bannerLayout.addView(mWebView, lp);
            // The HTML is loaded with a null base URL and utf-8 encoding.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            canTrackShow = true;
            // Success is reported right after the load call is issued, without waiting for the
            // page to finish.
            notifyRequestAdSuccess();
            log(" webView");
        }else {
            notifyRequestAdFail("");
        }
    }

    private void renderImageBanner() {
        String imgUrl = bidMediaBean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The bitmap is requested at 320x50 dp converted to pixels, FIT_XY, in RGB_565; a null
            // bitmap or a Volley error both report "image null".
            mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap!=null) {
                        log(" onResponse 请求图片成功");
                        initImageBannerView(bitmap,bidMediaBean);
                    }else {
                        log(" onResponse 请求图片错误");
                        notifyRequestAdFail("image null");
                    }
                }
            }, DensityUtil.dip2px(ctx, 320f), DensityUtil.dip2px(ctx, 50f),
                    ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    log(" onResponse 请求图片错误");
                    notifyRequestAdFail("image null");
                }
            }) {
                @Override
                public String getBizName() {
                    return "";
                }
            };

            // The queue is set before rendering starts, but a cleared adapter has none and reports
            // failure.
            if (singleton!=null) {
                singleton.addToRequestQueue(mImageRequest);
            }else {
                notifyRequestAdFail("");
            }

        }else {
            notifyRequestAdFail("");
        }
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The layout is detached from the root view before its WebView is destroyed.
        if (bannerLayout!=null){
            if (rootView!=null) {
                rootView.removeView(bannerLayout);
            }
            // Only the HTML banner has a WebView as first child; an image banner holds an
            // ImageView there.
            if (bannerLayout.getChildAt(0) instanceof WebView) {
                ((WebView) bannerLayout.getChildAt(0)).destroy();
            }
            bannerLayout = null;
        }
        if (singleton!=null){
            singleton = null;
        }
        if (mImageRequest!=null){
            // Cancels an image fetch that may still be pending, so its callbacks do not render
            // into a cleared adapter.
            mImageRequest.cancel();
            mImageRequest = null;
        }
    }

    /**
     * Builds the image banner from the fetched bitmap; a tap opens the media's CTA URL when one is
     * set.
     */
    private void initImageBannerView(Bitmap bitmap,BidMediaBean mediaBean) {
        bannerLayout = new RelativeLayout(ctx);

        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" onAdClicked ");
                String ctaUrl = mediaBean.getCtaUrl();
                if (!TextUtils.isEmpty(ctaUrl)) {
                    Uri uri = Uri.parse(ctaUrl);
                    doClick(uri);
                }
            }
        });
        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320f),
                DensityUtil.dip2px(ctx, 50f));
        bannerLayout.addView(imageView, lp);
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    /**
     * Click notification and click tracking run only after startActivity returns, so a URI no
     * activity can open is caught here and counts as no click.
     */
    private void doClick(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (ctx != null) {
                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, intent);
                    notifyClickAd();
                    trackClick();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startShowAd() {
        log( " startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });
    }

    /**
     * Replaces every child of the root view with the banner, centred at 50 dp high; show is
     * notified even if no banner was rendered.
     */
    private void doShow() {
        if (rootView != null) {
            rootView.removeAllViews();
            // Height is 50 dp, centered in the parent.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(AppActivities.curApp(), 50));
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (bannerLayout != null) {
                bannerLayout.setLayoutParams(rl);
                rootView.addView(bannerLayout);
            }
        }
        notifyShowAd();
        // Click tracking is enabled only once the banner has been shown.
        canTrackClick = true;
        trackShow();
    }


    /**
     * The first tracked click clears the flag, so click trackers fire once per show.
     */
    private void trackClick() {
        if (canTrackClick) {
            canTrackClick = false;
            for (String url:bidMediaBean.getClicktrackers()) {
                doTrack(url);
            }
        }
    }

    private void trackShow() {
        if (canTrackShow) {
            canTrackShow = false;
            for (String url:bidMediaBean.getImpressiontrackers()) {
                doTrack(url);
            }
        }
    }

    /**
     * Sends a GET to each tracker URL; responses and errors are only logged, and nothing is sent
     * after the queue is cleared.
     */
    private void doTrack(String trackUrl) {
        StringRequest stringRequest = new StringRequest(trackUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" onResponse ");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(" onErrorResponse " + error);
            }
        }) {
            @Override
            public String getBizName() {
                return "";
            }
        };
        if (singleton!=null) {
            singleton.addToRequestQueue(stringRequest);
        }
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Smaato S2S " + "banner " + msg);
    }

    /**
     * Logs the call, ignores a null intent and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
