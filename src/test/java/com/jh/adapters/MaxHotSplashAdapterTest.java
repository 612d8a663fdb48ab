/*
 * Robolectric tests of the MAX hot splash adapter, where the platform id chosen in the helper
 * selects the waterfall or the bidding path. The waterfall test checks the configured price and
 * the request and show logs. The bidding test checks the ad's own price, and that a Facebook fill
 * below the floor is raised to it.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdzConfig;
import config.PlatformConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxHotSplashAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    private MaxHotSplashAdapter adapter(int platId) {
        Activity activity = activity();
        return new MaxHotSplashAdapter(new FrameLayout(activity), activity, plat(new PlatformConfig(), platId, "max_splash", 0.004),
                adz("splash1", AdzConfig.ADZ_TYPE_SPLASH), listener);
    }

    @Test
    public void waterfallSplashLoadsAtTheConfiguredPriceAndShows() {
        MaxHotSplashAdapter adapter = adapter(MaxHotSplashAdapter.ADPLAT_ID);
        assertTrue(adapter.requestAd());
        run(100);
        adapter.showAd();
        run(100);
        // The waterfall reports the configured 0.004, not the ad's own price.
        assertEquals(Arrays.asList("success 0.004", "show", "close"), listener.events);
        assertEquals(1, logged("union_request").size());
        assertTrue(logged("ad_show").get(0).contains("network=AppLovin"));
    }

    @Test
    public void biddingSplashCarriesTheSdkPriceAndRaisesFacebookToTheFloor() throws Exception {
        MaxHotSplashAdapter adapter = adapter(MaxHotSplashAdapter.ADPLAT_C2S_ID);
        adapter.setFloorPrice(0.003);
        adapter.requestAd();
        run(100);
        // The SDK's 0.001 is reported as it is, though the floor is 0.003.
        assertEquals(Arrays.asList("success " + 0.001), listener.events);
        assertEquals(1, logged("union_bid_request").size());

        MaxAdListener sdkListener = field(adapter, "maxAdListener");
        // Feeding a Facebook fill of 0.001 straight into the adapter's listener gives success at
        // the 0.003 floor.
        sdkListener.onAdLoaded(ad("max_splash", "Facebook", 0.001));
        assertEquals("success 0.003", listener.events.get(1));
    }
}
