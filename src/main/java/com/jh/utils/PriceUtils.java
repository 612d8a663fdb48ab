package com.jh.utils;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.common.common.BaseActivityHelper;
import com.common.common.utils.NumberUtils;
import com.jh.bean.MaxPriceBean;

import java.util.Map;

import config.AdzConfig;

/**
 * Price rules of the ad adapters: the share a platform keeps of a server-side bid, the price
 * filter of revenue reports and the price facts of a MAX load.
 */
public class PriceUtils {
    private static PriceUtils instance;

    public static synchronized PriceUtils getInstance() {
        if (instance == null) {
            instance = new PriceUtils();
        }
        return instance;
    }

    /** The ad platform a network's revenue is filed under: its name, "" for none. */
    public static String getAdzPlatByName(String networkName) {
        return networkName == null ? "" : networkName;
    }

    /** The ad platform of the network that served a MAX ad. */
    public static String getMaxPriceSuccessPlat(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        return getAdzPlatByName(ad.getNetworkName());
    }

    /** False when the ad zone's filter sets a higher minimum for the platform than the revenue. */
    public static boolean canReportPurchase(double revenue, String adzPlat, Map<String, Double> priceFilterMap) {
        if (priceFilterMap == null || !priceFilterMap.containsKey(adzPlat)) {
            return true;
        }
        Double minPrice = priceFilterMap.get(adzPlat);
        return minPrice == null || revenue >= minPrice;
    }

    /** Bottom margin of a banner in px, from the online config "banner_bottom_margin" (0 if unset). */
    public static int getAdmobBannerBottomMargin() {
        return Math.max(0, NumberUtils.parseInt(BaseActivityHelper.getOnlineConfigParams("banner_bottom_margin")));
    }

    /** The price of a bid after the platform's share (sharePercent) is taken off. */
    public double getAdRealPrice(double bidPrice, double sharePercent) {
        return bidPrice * (100 - sharePercent) / 100;
    }

    /** The bid price that a price after the platform's share stands for (inverse of getAdRealPrice). */
    public double getReceiveBidPrice(double realPrice, double sharePercent) {
        if (sharePercent >= 100) {
            return realPrice;
        }
        return realPrice * 100 / (100 - sharePercent);
    }

    /**
     * Price facts of a MAX load: the winning platform (the virtual platform id when the network
     * has virtual ids, else the network's platform) and its revenue as the price to beat.
     */
    public MaxPriceBean getMaxPriceBean(MaxAd ad, AdzConfig adzConfig, boolean isBidding, String virPlatId, String virAdzPlat, double revenue) {
        String successPlat = TextUtils.isEmpty(virPlatId) ? getMaxPriceSuccessPlat(ad, adzConfig, isBidding) : virPlatId;
        String adzPlat = TextUtils.isEmpty(virAdzPlat) ? getAdzPlatByName(ad.getNetworkName()) : virAdzPlat;
        return new MaxPriceBean(successPlat, revenue, 0, adzPlat);
    }
}
