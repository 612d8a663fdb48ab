/*
 * Applies the TradPlus checks to TradplusRewardAdapter for rewarded video, reusing SDK_INT
 * forcing, ad-info building and untilLoadStarted from TradPlusC2SInterAdapterTest. It covers a
 * full play with its reward events and reuse of an instance parked at C2S time-out. It also covers
 * a filling network whose child placement has bidding virtual ids registered in BiddingIdUtil,
 * which turns on bidding reports under that platform id. SDK_INT is pinned to 34 around each test
 * and restored afterwards.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static com.jh.adapters.TradPlusC2SInterAdapterTest.androidVersion;
import static com.jh.adapters.TradPlusC2SInterAdapterTest.info;
import static com.jh.adapters.TradPlusC2SInterAdapterTest.untilLoadStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig;
import config.BidVirIds;
import com.jh.utils.BiddingIdUtil;

@RunWith(RobolectricTestRunner.class)
public class TradplusRewardAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    /**
     * Captured before setUp pins 34, so that tearDown restores the real value.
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

    private TradplusRewardAdapter adapter(String ids) {
        return new TradplusRewardAdapter(activity(), plat(new AdPlatConfig(), 284, ids, 0.5),
                adz("video_tp", AdzConfig.ADZ_TYPE_VIDEO), listener);
    }

    @Test
    public void biddingVideoRequestedShownRewardedClosed() {
        TradplusRewardAdapter adapter = adapter("key1,tp_video");
        assertTrue(adapter.requestAd());
        run(10);
        adapter.showAd();
        run(10);
        // A show runs the whole video lifecycle: started, rewarded, completed, then closeVideo.
        assertEquals(List.of("success 1.0", "started", "rewarded", "completed", "closeVideo"), listener.events);
        assertTrue(logged("tradplus_app_purchase").get(0).contains("revenue=1.0"));
        // Once shown, the ad is used up and isLoaded turns false.
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void instanceParkedAtC2STimeOutIsReusedByTheNextRequest() throws Exception {
        TradplusRewardAdapter first = adapter("key1,tp_video_cache");
        // Uses the same placement as first, so it picks up the instance that first parks at
        // time-out.
        TradplusRewardAdapter second = adapter("key1,tp_video_cache");
        first.requestAd();
        untilLoadStarted(first);
        first.c2sTimeOut();
        assertTrue(second.isRequestingC2SInstanceAds());
        run(10);

        second.requestAd();
        run(10);
        second.showAd();
        run(10);
        assertEquals(List.of("success 1.0", "started", "rewarded", "completed", "closeVideo"), listener.events);
        // The reused show is counted once under timeout_ad_show.
        assertEquals(1, logged("timeout_ad_show").size());
    }

    @Test
    public void networkWithBiddingVirIdsReportsBiddingUnderThemAndFloorLiftsNetworkTwo() {
        BidVirIds virIds = new BidVirIds();
        // Setting bidding to 1 marks the child placement as a bidding source, reported under
        // platformId 805.
        virIds.bidding = 1;
        virIds.platformId = "805";
        BiddingIdUtil.getInstance().putVirIds("child_vir", virIds);
        TradplusRewardAdapter adapter = adapter("key1,tp_video_price");
        // A floor of 1.0 lifts network 2's ecpm of 500, worth 0.5, to 1.0 in the success event.
        adapter.setFloorPrice(1.0);
        adapter.requestAd();
        run(10);
        adapter.tpAdListener.onAdLoaded(info("2", "500", "child_vir"));
        // Index 1 is checked because index 0 holds the success of the initial load.
        assertEquals("success 1.0", listener.events.get(1));
        assertTrue(adapter.canReportBidding);
        assertEquals("805", adapter.getExtraReportParameter().get("platformId"));
        // filled_value keeps the unlifted 0.5.
        assertTrue(logged("filled_value").get(0).contains("revenue=0.5"));
    }
}
