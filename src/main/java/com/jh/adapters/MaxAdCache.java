/*
 * Keeps CachedMaxAd objects in one static map, one per key, with every access synchronized on the
 * class. A put replaces any earlier entry under the same key, and a get returns null when none
 * exists.
 */
package com.jh.adapters;

import java.util.HashMap;
import java.util.Map;

/**
 * The parked MAX ads (CachedMaxAd), by placement key.
 */
public class MaxAdCache {
    private static final Map<String, CachedMaxAd> maxAds = new HashMap<>();

    public static synchronized CachedMaxAd getMaxAds(String key) {
        return maxAds.get(key);
    }

    public static synchronized void putMaxAds(String key, CachedMaxAd cachedMaxAd) {
        maxAds.put(key, cachedMaxAd);
    }

    public static synchronized void removeMaxAds(String key) {
        maxAds.remove(key);
    }
}
