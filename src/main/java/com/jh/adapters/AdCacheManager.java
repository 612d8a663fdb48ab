package com.jh.adapters;

import java.util.HashMap;

/**
 * The pool of TradPlus ads whose bidding request timed out while they were still loading, by
 * pid + "_" + adz key, so the next request for the same key can use them.
 */
public class AdCacheManager {

    private static final HashMap<String, CachedAd> tradplusAds = new HashMap<>();

    public static synchronized CachedAd getTradplusAds(String key) {
        return tradplusAds.get(key);
    }

    public static synchronized void putTradplusAds(String key, CachedAd cachedAd) {
        tradplusAds.put(key, cachedAd);
    }

    public static synchronized void removeTradplusAds(String key) {
        tradplusAds.remove(key);
    }
}
