package com.jh.adapters;

import java.util.HashMap;

/**
 * Pool of IronSource ads whose request timed out while the SDK was still loading, by cache key, so
 * a later request can take them over.
 */
public class IronSourceAdsPool {
    private static final HashMap<String, IronSourceCacheAd> ironSourceAds = new HashMap<String, IronSourceCacheAd>();

    public static synchronized IronSourceCacheAd getIronSourceAds(String key) {
        return ironSourceAds.get(key);
    }

    public static synchronized void putIronSourceAds(String key, IronSourceCacheAd cacheAd) {
        ironSourceAds.put(key, cacheAd);
    }

    public static synchronized void removeIronSourceAds(String key) {
        ironSourceAds.remove(key);
    }
}
