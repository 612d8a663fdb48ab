/*
 * A lazily created singleton that turns each revenue report into an "ad_ecpm" analytics event
 * carrying the zone type and revenue.
 */
package com.adv.core;

import com.common.common.Analytics;

import java.util.HashMap;

/**
 * Receives the revenue of each paid ad impression, by ad zone type.
 */
public class AdsManager {
    private static AdsManager instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void ecpmCallBack(int adzType, double revenue) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", adzType);
        params.put("revenue", revenue);
        // The empty platforms array is logged as "[]".
        Analytics.onNewEvent("ad_ecpm", params, new int[]{});
    }
}
