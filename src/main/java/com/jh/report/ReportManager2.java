package com.jh.report;

import com.common.common.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports ad prices and keeps, by child placement id, the bidding prices saved at show time and
 * the creative ids the adapters received.
 */
public class ReportManager2 {
    private static ReportManager2 instance;

    private final Map<String, Object[]> biddingPrices = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static synchronized ReportManager2 getInstance() {
        if (instance == null) {
            instance = new ReportManager2();
        }
        return instance;
    }

    public synchronized void saveBiddingPrice(String childPid, Double adPrice, Double losePrice, String losePlat) {
        if (childPid == null) {
            return;
        }
        biddingPrices.put(childPid, new Object[]{adPrice, losePrice, losePlat});
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", childPid);
        params.put("price", adPrice);
        params.put("losePrice", losePrice);
        params.put("losePlat", losePlat);
        Analytics.onNewEvent("bidding_price", params, new int[]{});
    }

    /** The price saved by saveBiddingPrice for the child placement, or null. */
    public synchronized Double getBiddingPrice(String childPid) {
        Object[] saved = biddingPrices.get(childPid);
        return saved == null ? null : (Double) saved[0];
    }

    public void reportPrice(String pid, String price, String unitId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("price", price);
        params.put("unitId", unitId);
        Analytics.onNewEvent("ad_price", params, new int[]{});
    }

    public synchronized void saveCreativeId(String pid, String creativeId) {
        if (pid != null) {
            creativeIds.put(pid, creativeId);
        }
    }

    public synchronized String getCreativeId(String pid) {
        String creativeId = creativeIds.get(pid);
        return creativeId == null ? "" : creativeId;
    }
}
