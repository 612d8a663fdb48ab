/*
 * Robolectric tests of the MAX bidding interstitial adapter on platform 242, serving a video adz.
 * They check that an interstitial show yields the full rewarded-video event order. They also check
 * that a load still pending when the bidding round times out is kept, and that it serves the next
 * adapter of the same unit.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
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
public class MaxC2SInterstitialVideoAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    private MaxC2SInterstitialVideoAdapter adapter(String unitId, AdTestSupport listener) {
        return new MaxC2SInterstitialVideoAdapter(activity(), plat(new AdPlatConfig(), 242, unitId, 0.01),
                adz("video3", AdzConfig.ADZ_TYPE_VIDEO), listener);
    }

    @Test
    public void interstitialServedAsRewardedVideo() {
        MaxC2SInterstitialVideoAdapter adapter = adapter("c2s_inter", listener);
        assertTrue(adapter.requestAd());
        run(600);
        adapter.showAd();
        run(100);
        // Here the reward comes after completion, and the success price 0.001 comes from the ad,
        // not from the configured 0.01.
        assertEquals(Arrays.asList("success " + 0.001, "started", "completed", "rewarded", "closeVideo"), listener.events);
        // a show that displayed nothing, then closed: no completion, no reward
        adapter.showAd();
        // Calls the adapter's hide callback directly with a null ad.
        adapter.adListener.onAdHidden(null);
        assertEquals("closeVideo", listener.events.get(5));
        assertEquals(6, listener.events.size());
    }

    @Test
    public void anInstanceParkedAtTheRoundTimeoutServesTheNextRequestOfThePlacement() throws Exception {
        MaxC2SInterstitialVideoAdapter first = adapter("c2s_inter_cached", listener);
        first.requestAd();
        while (field(first, "interstitialAd") == null) {
            // Steps the main looper one task at a time until the SDK interstitial exists, so the
            // load has started but not completed.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        first.c2sTimeOut();
        first.finish();
        run(600);

        AdTestSupport nextListener = new AdTestSupport();
        MaxC2SInterstitialVideoAdapter next = adapter("c2s_inter_cached", nextListener);
        next.requestAd();
        run(600);
        // The parked instance makes the next adapter report a single success and count as loaded.
        assertEquals(Collections.singletonList("success " + 0.001), nextListener.events);
        assertTrue(next.isLoaded());
    }
}
