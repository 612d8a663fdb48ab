/*
 * Runs the rewarded-video adapter for one waterfall placement under Robolectric and records every
 * listener callback, in order, in a shared AdTestSupport instance. Each test builds its adapters
 * through adapter, which sets platform 744, a 0.5 price and a video zone. setUp pins the reported
 * Android version to 34, and tearDown restores the version read when the instance was created, so
 * a version change made inside one test does not carry into the next.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static com.jh.adapters.TradPlusC2SInterAdapterTest.androidVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.open.reward.RewardAdListener;

import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class TradplusRewardVideoTest {
    private final AdTestSupport listener = new AdTestSupport();

    /**
     * Read when the test instance is created, before setUp overrides it, so that tearDown can
     * restore the real value.
     */
    private final int sdkInt = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        androidVersion(34);
    }

    @After
    public void tearDown() {
        androidVersion(sdkInt);
    }

    /**
     * ids is the comma-separated adIdVals string: a key, then the placement.
     */
    private TradplusRewardVideo adapter(String ids) {
        return new TradplusRewardVideo(activity(), plat(new AdPlatConfig(), 744, ids, 0.5),
                adz("video_wf", AdzConfig.ADZ_TYPE_VIDEO), listener);
    }

    @Test
    public void waterfallVideoRequestedShownRewardedClosed() {
        TradplusRewardVideo adapter = adapter("key1,tp_wf");
        assertTrue(adapter.requestAd());
        run(10);
        adapter.showAd();
        run(10);
        assertEquals(List.of("success 0.5", "started", "rewarded", "completed", "closeVideo"), listener.events);
        // logged returns the recorded log lines for an event name, and the first price report must
        // carry this price field.
        assertTrue(logged("union_adv_price").get(0).contains("price=1000000"));
        assertEquals(1, logged("union_request").size());
    }

    @Test
    public void loadAnsweredAfterTimeOutIsDroppedAndFailureCountsAsRequest() throws Exception {
        // With version 35 the request is expected to be refused at once, and the version is set
        // back before the next adapters are built.
        androidVersion(35);
        assertFalse(adapter("key1,tp_wf").requestAd());
        androidVersion(34);

        TradplusRewardVideo late = adapter("key1,tp_wf");
        late.requestAd();
        // timeOut runs before the queued load answer does, so that answer, delivered during run,
        // must produce no callback at all.
        late.timeOut();
        run(10);
        assertTrue(listener.events.isEmpty());

        TradplusRewardVideo failing = adapter("key1,tp_wf");
        failing.requestAd();
        run(10);
        // Reaches the SDK listener by reflection through the private tpReward field so that a
        // failure can be injected directly.
        RewardAdListener sdkListener = field(field(failing, "tpReward"), "listener");
        sdkListener.onAdFailed(new TPAdError(7, "no fill"));
        // The failure callback must carry both the SDK error code and its message text.
        assertTrue(listener.events.get(1).contains("code:7 msg no fill"));
        // Exactly one ad_request log line is expected across all three adapters in this test.
        assertEquals(1, logged("ad_request").size());
    }
}
