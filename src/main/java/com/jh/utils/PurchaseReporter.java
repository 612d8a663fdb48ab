package com.jh.utils;

import com.common.common.Analytics;

import java.util.HashMap;

/**
 * Reports the revenue of each paid ad impression (an ad "purchase") of the mediation SDKs.
 */
public class PurchaseReporter {
    private static PurchaseReporter instance;

    public static synchronized PurchaseReporter getInstance() {
        if (instance == null) {
            instance = new PurchaseReporter();
        }
        return instance;
    }

    /** canReport false: the revenue is still sent, marked as not to be counted. */
    public void reportMaxAppPurchase(BiddingPurchaseInfo info, boolean canReport) {
        HashMap<String, Object> params = info.toParams();
        params.put("canReport", canReport);
        Analytics.onNewEvent("max_app_purchase", params, new int[]{});
    }

    public void reportIrsAppPurchase(BiddingPurchaseInfo info) {
        Analytics.onNewEvent("irs_app_purchase", info.toParams(), new int[]{});
    }

    public void reportTradplusAppPurchase(BiddingPurchaseInfo info) {
        Analytics.onNewEvent("tradplus_app_purchase", info.toParams(), new int[]{});
    }

    /**
     * One paid impression: revenue, platform id, ad zone code, network, and the ad type (1 an
     * interstitial served as video, -1 a plain interstitial, 0 other).
     */
    public static class BiddingPurchaseInfo {
        private final double revenue;
        private final int platId;
        private final String adzCode;
        private final String network;
        private final int adType;
        private String precisionTypeStr = "";
        private String creativeIdPrimary = "";
        private String creativeId = "";
        private boolean invalidRevenue;
        private int showType;
        private String setId = "";
        private String flowGroupId = "";
        private String rotaId = "";
        private double second_price_max;
        private double second_price_backup;

        public BiddingPurchaseInfo(double revenue, int platId, String adzCode, String network) {
            this(revenue, platId, adzCode, network, 0);
        }

        public BiddingPurchaseInfo(double revenue, int platId, String adzCode, String network, int adType) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.network = network;
            this.adType = adType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        public void setSecond_price_max(double second_price_max) {
            this.second_price_max = second_price_max;
        }

        public void setSecond_price_backup(double second_price_backup) {
            this.second_price_backup = second_price_backup;
        }

        HashMap<String, Object> toParams() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("revenue", revenue);
            params.put("platId", platId);
            params.put("adzCode", adzCode);
            params.put("network", network);
            params.put("adType", adType);
            params.put("precision", precisionTypeStr);
            params.put("creativeIdPrimary", creativeIdPrimary);
            params.put("creativeId", creativeId);
            params.put("invalidRevenue", invalidRevenue);
            params.put("showType", showType);
            params.put("setId", setId);
            params.put("flowGroupId", flowGroupId);
            params.put("rotaId", rotaId);
            params.put("second_price_max", second_price_max);
            params.put("second_price_backup", second_price_backup);
            return params;
        }
    }
}
