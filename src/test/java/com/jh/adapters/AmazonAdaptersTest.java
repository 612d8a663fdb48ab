/*
 * Tests the Amazon banner and video adapters through bid, fetch and show. Before each test the
 * price table is set in "amazon_price_points". Bid prices come from that table: the pp1 entry of
 * 2500 is reported as 2.5, and a price point missing from the table bids 0. Each step idles the
 * main looper so the results posted there arrive.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdaptersTest {
    private final AdTestSupport listener = new AdTestSupport();
    private Activity activity;

    @Before
    public void pricePoints() {
        SharedPreferencesUtil.getInstance().putString("amazon_price_points", "{\"pp1\":2500}");
        activity = activity();
    }

    private AmazonC2SVideo video(String ids) {
        // The ids string is comma-separated, and the last test shows that without a second part no
        // bid request is made.
        return new AmazonC2SVideo(activity, plat(new AdPlatConfig(), AmazonC2SVideo.ADPLAT_C2S_ID, ids, 0),
                adz("video1", AdzConfig.ADZ_TYPE_VIDEO), listener);
    }

    @Test
    public void bannerBidIsPricedFromItsPricePointThenFetchedAndShown() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AmazonC2sBanner banner = new AmazonC2sBanner(container, activity, plat(new AdConfig2(), AmazonC2sBanner.ADPLAT_C2S_ID, "key1,slot1", 0),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener);
        assertNotNull(banner.getBidRequest());
        run(10);
        assertTrue(banner.requestAd());
        run(10);
        banner.showAd();
        run(10);
        // The shown banner is added to the container that was set as the content view.
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("bid 2.5", "success 2.5", "show"), listener.events);
    }

    @Test
    public void videoBidIsPricedThenFetchedShownCompletedAndClosed() {
        AmazonC2SVideo adapter = video("key1,slot2");
        assertNotNull(adapter.getBidRequest());
        run(10);
        assertTrue(adapter.requestAd());
        run(10);
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        // 5000 ms lets the video run to its end, so completion, reward and close are all reported.
        run(5000);
        assertEquals(Arrays.asList("bid 2.5", "success 2.5", "started", "completed", "rewarded", "closeVideo"), listener.events);
    }

    @Test
    public void anUnknownPricePointBidsZeroAndIdsWithoutSlotTakeNoBid() {
        // Overriding the table after setUp leaves no pp1 entry, so the bid is 0.0.
        SharedPreferencesUtil.getInstance().putString("amazon_price_points", "{\"pp9\":2500}");
        assertNotNull(video("key1,slot2").getBidRequest());
        run(10);
        assertEquals(Arrays.asList("bid 0.0"), listener.events);
        // With only a key, getBidRequest returns null and no event is added.
        assertNull(video("key1").getBidRequest());
    }
}
