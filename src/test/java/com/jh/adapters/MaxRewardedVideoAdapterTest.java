/*
 * Robolectric test of the MAX rewarded video adapter on platform 760. A load and show give the
 * full reward sequence, and closing starts a new load at once. The revenue log appears only after
 * a longer looper run.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdPlatConfig;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxRewardedVideoAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    @Test
    public void requestShowRewardCloseAndReloadOnClose() {
        AdzConfig adzConfig = adz("video1", AdzConfig.ADZ_TYPE_VIDEO);
        // Set before the adapter is built; the reload on close below is expected with this value.
        adzConfig.reqOpzRule = 777;
        MaxRewardedVideoAdapter adapter = new MaxRewardedVideoAdapter(activity(),
                plat(new AdPlatConfig(), 760, "max_video", 0.01), adzConfig, listener);
        assertTrue(adapter.requestAd());
        run(300);
        assertEquals(Arrays.asList("success " + 0.001), listener.events);

        adapter.showAd();
        run(300);
        // a closed video is requested again at once
        assertEquals(Arrays.asList("success " + 0.001, "started", "completed", "rewarded", "closeVideo", "success " + 0.001),
                listener.events);
        // reLoadTime counts the one reload that the close triggered.
        assertEquals(1, adapter.reLoadTime);
        run(2000);
        assertTrue(logged("max_app_purchase").get(0).contains("network=AppLovin"));
    }
}
