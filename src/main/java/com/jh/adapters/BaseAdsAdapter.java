package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.Analytics;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.report.ReportManager2;
import com.jh.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import config.BidVirIds;

/**
 * What all ad adapters share, below the four per-kind bases (AdapterBase, BaseInterstitialAdapter,
 * BaseBannerAdapter, SplashAdapterBase), which add the caller's listener.
 *
 * How a caller drives an adapter: build it with its configs and listener, then
 * requestAd() (true when a request was started; the listener hears success or failure),
 * showAd() once loaded, timeOut() when the request time ran out (c2sTimeOut() when a client-side
 * bidding round ran out), finish() when done with it. For bidding: setFloorPrice before
 * requestAd; getBidRequest before requestAd to start a bid (a server-side bid request comes back
 * for the caller to send, its answer goes to onBidResult); receiveBidResult with the outcome of
 * the auction. onPause/onResume follow the host activity.
 */
public abstract class BaseAdsAdapter<C extends AdPlatConfig> {
    /** How long the caller waits for a show to start, in ms. */
    public static final int DEFAULT_SHOW_OUT_TIME = 10 * 1000;

    protected Context ctx;
    protected C adPlatConfig;
    protected AdzConfig adzConfig;
    /** True once the caller said the request time ran out (timeOut, c2sTimeOut), until the next request. */
    protected volatile boolean isTimeOut;
    /** Floor price of the bidding round, set by the caller. */
    protected double floorPrice;
    /** Whether this adapter reports its own request and fill data (cleared when another network served). */
    protected boolean canReportData = true;
    /** Whether the price of the network that served inside a mediation SDK is reported. */
    protected boolean canReportBidding;
    protected String creativeId = "";
    /** How many times the ad was requested again after it was closed. */
    protected int reLoadTime;

    private boolean finished;
    private long startRotaRequestTime;
    private Double adPrice;
    private boolean bidRound;
    private Double losePrice;
    private String losePlat = "";
    private String maxPriceSuccessPlat = "";
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    private String secondPriceAdzPlat = "";
    private int reqOutTime;

    protected BaseAdsAdapter(Context ctx, C adPlatConfig, AdzConfig adzConfig) {
        this.ctx = ctx;
        this.adPlatConfig = adPlatConfig;
        this.adzConfig = adzConfig;
    }

    /* ---------------- caller API ---------------- */

    public boolean requestAd() {
        isTimeOut = false;
        finished = false;
        if (!bidRound) {
            adPrice = null;
        }
        bidRound = false;
        return startRequestAd();
    }

    public void showAd() {
        startShowAd();
    }

    public void timeOut() {
        isTimeOut = true;
        requestTimeOut();
    }

    public void c2sTimeOut() {
        isTimeOut = true;
        requestC2STimeOut();
    }

    /** True when the adapter takes its bid through its own SDK before the request (getBidRequest). */
    public boolean isBidBeforeRequest() {
        return isPreLoadBid();
    }

    /**
     * Starts this adapter's bid ahead of requestAd: a server-side bidder returns the bid request
     * to send, which the caller answers with onBidResult; an adapter that bids through its SDK
     * (isBidBeforeRequest) tells the listener's onBidPrice. Null when no bid was started.
     */
    public BidRequest getBidRequest() {
        adPrice = null;
        bidRound = true;
        return preLoadBid();
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    /** Request time the adapter asked for (setReqOutTime), 0 when none. */
    public int getReqOutTime() {
        return reqOutTime;
    }

    public void finish() {
        finished = true;
        onFinishClearCache();
    }

    /* ---------------- hooks the adapters override ---------------- */

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public void onFinishClearCache() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    public boolean isCacheRequest() {
        return true;
    }

    protected int getMediationType() {
        return 0;
    }

    protected String getAdNetworkName() {
        return "";
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public Integer getMaxExchangePlatId() {
        return 0;
    }

    public double getSDKPrice() {
        return 0;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    protected boolean isPreLoadBid() {
        return false;
    }

    protected BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult bidResult) {
    }

    /** The auction's outcome: when won, price and reason are those of the best loser. */
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        if (isWin) {
            losePrice = price;
            losePlat = reason;
        }
        HashMap<String, Object> params = eventParams();
        params.put("win", isWin);
        params.put("price", price);
        params.put("reason", reason);
        report("bid_result", params);
    }

    public int getShowOutTime() {
        return DEFAULT_SHOW_OUT_TIME;
    }

    /* ---------------- for the adapters ---------------- */

    protected boolean isFinished() {
        return finished;
    }

    /** The price of this adapter's ad from now on (see getAdPrice). */
    protected void setAdPrice(double price) {
        adPrice = price;
    }

    public abstract void notifyRequestAdSuccess();

    public void notifyRequestAdSuccess(double ecpm) {
        setAdPrice(ecpm);
        notifyRequestAdSuccess();
    }

    public abstract void notifyRequestAdFail(String msg);

    public abstract void notifyClickAd();

    public abstract void notifyShowAdError(int code, String msg);

    public abstract void notifyBidPrice(double price);

    /** A waterfall load succeeded: reported with the time it took and the SDK's price when it has one. */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        HashMap<String, Object> params = eventParams();
        params.put("time", System.currentTimeMillis() - startRotaRequestTime);
        report("wf_request_time", params);
        double sdkPrice = getSDKPrice();
        if (sdkPrice > 0) {
            notifyRequestAdSuccess(sdkPrice);
        } else {
            notifyRequestAdSuccess();
        }
    }

    /** Sends the win notice (nurl) or the loss notice (lurl) of a server-side bid. */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String reason) {
        String url = isWin ? nurl : lurl;
        if (!TextUtils.isEmpty(url)) {
            sendNotice(url.replace("${AUCTION_PRICE}", String.valueOf(price)).replace("${AUCTION_LOSS}", reason == null ? "" : reason));
        }
    }

    /** Sends the billing notice (burl) of a server-side bid when its ad is shown. */
    public void notifyAdDisplay(String burl, double price) {
        if (!TextUtils.isEmpty(burl)) {
            sendNotice(burl.replace("${AUCTION_PRICE}", String.valueOf(price)));
        }
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        ReportManager2.getInstance().saveCreativeId(getFirstAdId(), creativeId);
    }

    /** True when the adapter runs under its class's client-side bidding id (ADPLAT_C2S_ID). */
    public boolean isBidding() {
        try {
            return getClass().getField("ADPLAT_C2S_ID").getInt(null) == adPlatConfig.platId;
        } catch (Exception e) {
            return false;
        }
    }

    /** Price of the loaded ad: the bid or load price when one was given, else the configured price. */
    public Double getAdPrice() {
        return adPrice != null ? adPrice : adPlatConfig.price;
    }

    public Double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public double getMaxSecondPrice() {
        return maxSecondPrice;
    }

    public double getMaxSecondPriceBackUp() {
        return maxSecondPriceBackUp;
    }

    public String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public String getMaxPricePlatId(BidVirIds virIds) {
        return virIds == null ? "" : virIds.platformId;
    }

    public String getMaxPriceAdzPlat(BidVirIds virIds) {
        return virIds == null ? "" : virIds.adzPlat;
    }

    public void setMaxPriceSuccessPlat(String maxPriceSuccessPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
    }

    public void setSecondPriceMax(double secondPrice, double secondPriceBackUp, String adzPlat) {
        this.maxSecondPrice = secondPrice;
        this.maxSecondPriceBackUp = secondPriceBackUp;
        this.secondPriceAdzPlat = adzPlat;
    }

    /** Keeps the last waterfall show price of this ad zone type (the user's value group). */
    public void saveUserValueGroupPrice(double price) {
        SharedPreferencesUtil.getInstance().putString("user_value_group_price_" + adzConfig.adzType, String.valueOf(price));
    }

    public void reportRequestAd() {
        report("ad_request", eventParams());
    }

    public void reportUnionRequest() {
        report("union_request", eventParams());
    }

    public void reportChildBidRequest() {
        report("child_bid_request", eventParams());
    }

    public void reportUnionBidRequest() {
        report("union_bid_request", eventParams());
    }

    public void reportUnionBidRequestSuccess(double price) {
        HashMap<String, Object> params = eventParams();
        params.put("price", price);
        report("union_bid_request_success", params);
    }

    public void reportAdvPrice(String price, int type) {
        HashMap<String, Object> params = eventParams();
        params.put("price", price);
        params.put("type", type);
        report("adv_price", params);
    }

    public void reportUnionAdvPrice(String price) {
        HashMap<String, Object> params = eventParams();
        params.put("price", price);
        report("union_adv_price", params);
    }

    public void reportFilledValueEvent(String network, String childPid, double revenue) {
        HashMap<String, Object> params = eventParams();
        params.put("network", network);
        params.put("childPid", childPid);
        params.put("revenue", revenue);
        report("filled_value", params);
    }

    /** The winning network's price inside a mediation SDK; only when canReportBidding allows. */
    public void reportMaxBidPriceRequestSuccess(String successPlat, String childPid, String pid) {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> params = eventParams();
        params.put("successPlat", successPlat);
        params.put("childPid", childPid);
        params.put("pid", pid);
        params.put("secondPrice", maxSecondPrice);
        params.put("secondPriceBackUp", maxSecondPriceBackUp);
        params.put("secondPriceAdzPlat", secondPriceAdzPlat);
        report("max_bid_price_request_success", params);
    }

    /** An ad loaded for a request that had timed out was shown later (after delay ms). */
    public void adsOnAdTimeOutShowNewEvent(int delay) {
        HashMap<String, Object> params = eventParams();
        params.put("delay", delay);
        report("timeout_ad_show", params);
    }

    /** Reports a successful load (own data only when canReportData), with the extra parameters. */
    protected void reportRequestAdSuccess() {
        if (!canReportData) {
            return;
        }
        HashMap<String, Object> params = eventParams();
        params.put("price", getAdPrice());
        report("ad_request_success", params);
    }

    protected void reportEvent(String event) {
        report(event, eventParams());
    }

    private HashMap<String, Object> eventParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platId", adPlatConfig.platId);
        params.put("adzCode", adzConfig.adzCode);
        params.put("adzType", adzConfig.adzType);
        params.put("network", getAdNetworkName());
        params.put("mediationType", getMediationType());
        params.put("creativeId", creativeId);
        HashMap<String, Object> extra = getExtraReportParameter();
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    private void report(String event, HashMap<String, Object> params) {
        Analytics.onNewEvent(event, params, new int[]{});
    }

    private String getFirstAdId() {
        String[] ids = adPlatConfig.adIdVals.split(",");
        return ids.length > 0 ? ids[0] : "";
    }

    private void sendNotice(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    LogUtils.LogDByDebug("notice " + url + " " + conn.getResponseCode());
                } catch (Exception e) {
                    LogUtils.LogDByDebug("notice " + url + " failed " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
