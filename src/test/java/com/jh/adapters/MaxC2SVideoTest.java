/*
 * Robolectric tests of the MAX bidding rewarded video adapter on platform 859. One test checks
 * that a bid load carries the ad's price to both the listener and getAdPrice, and that a show
 * gives the full reward sequence. The other checks that a load outliving the bidding round serves
 * the next adapter of the same unit and leaves MaxAdCache empty.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import config.AdPlatConfig;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxC2SVideoTest {
    private final AdTestSupport listener = new AdTestSupport();

    private MaxC2SVideo adapter(String unitId, AdTestSupport listener) {
        return new MaxC2SVideo(activity(), plat(new AdPlatConfig(), 859, unitId, 0.01),
                adz("video2", AdzConfig.ADZ_TYPE_VIDEO), listener);
    }

    @Test
    public void bidSuccessCarriesThePriceAndShowRewards() {
        MaxC2SVideo adapter = adapter("c2s_video", listener);
        // A floor of 0.0005 is below the ad's 0.001, so the reported price stays 0.001.
        adapter.setFloorPrice(0.0005);
        assertTrue(adapter.requestAd());
        run(600);
        assertEquals(Arrays.asList("success " + 0.001), listener.events);
        assertEquals(0.001, adapter.getAdPrice(), 0);
        adapter.showAd();
        run(100);
        assertEquals(Arrays.asList("success " + 0.001, "started", "completed", "rewarded", "closeVideo"), listener.events);
    }

    @Test
    public void anInstanceCachedWhenTheBiddingRoundTimedOutServesTheNextRequest() throws Exception {
        MaxC2SVideo first = adapter("c2s_cached", listener);
        first.requestAd();
        while (field(first, "rewardedAd") == null) { // until the load started
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        first.c2sTimeOut();
        first.finish();
        // After the timeout and finish, the adapter still counts as requesting, since its load has
        // not finished.
        assertTrue(first.isRequestingC2SInstanceAds());
        run(600); // the load completes after the round
        assertFalse(first.isRequestingC2SInstanceAds());

        AdTestSupport nextListener = new AdTestSupport();
        MaxC2SVideo next = adapter("c2s_cached", nextListener);
        next.requestAd();
        run(600);
        assertEquals(Collections.singletonList("success " + 0.001), nextListener.events);
        assertTrue(next.isLoaded());
        // Taking the parked instance removes it from the cache for this unit.
        assertEquals(null, MaxAdCache.getMaxAds("c2s_cached"));
        // The creative id of the taken-over load reaches the next adapter.
        assertTrue(next.creativeId.startsWith("creative_"));
    }
}
