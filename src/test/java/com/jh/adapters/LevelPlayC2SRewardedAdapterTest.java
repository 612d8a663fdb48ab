/*
 * Robolectric tests of the LevelPlay bidding rewarded adapter for platform 235. Before each test
 * the IronSourceManager singleton is reset and the pooled ad under key "4" is removed. The tests
 * cover a full load, show and reward with the revenue reports, and a load that outlives the
 * bidding round being handed to the next adapter. They also check price handling in the SDK
 * listener and the refusal of bad ids or demand mode.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static com.jh.adapters.SdkStandInSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.jh.report.ReportManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class LevelPlayC2SRewardedAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset(IronSourceManager.class);
        // Key "4" is the same value the adapter helper passes as the adz type, so no pooled load
        // from an earlier test is left for this one.
        IronSourceAdsPool.removeIronSourceAds("4");
        activity = activity();
    }

    private LevelPlayC2SRewardedAdapter adapter(String ids, AdTestSupport recorder) {
        return new LevelPlayC2SRewardedAdapter(activity, plat(new AdPlatConfig(), 235, ids, 0), adz("video1", 4), recorder);
    }

    @Test
    public void loadsShowsRewardsAndReportsImpressionRevenue() {
        LevelPlayC2SRewardedAdapter adapter = adapter("appKey1,unit1", listener);
        assertTrue(adapter.requestAd());
        run(10);
        assertEquals(Arrays.asList("success 0.002"), listener.events);

        adapter.showAd();
        // The bidding price for unit1 is recorded by showAd itself, before the looper runs.
        assertEquals(0.002, ReportManager2.getInstance().getBiddingPrice("unit1"), 0);
        run(10);
        assertEquals(Arrays.asList("started", "rewarded", "completed", "closeVideo"),
                listener.events.subList(1, 5));
        assertEquals(1, logged("adv_price").size());
        // price=2000 matches the 0.002 revenue multiplied by 1,000,000.
        assertTrue(logged("adv_price").get(0).contains("price=2000"));
        assertTrue(logged("irs_app_purchase").get(0).contains("ironsource"));
        assertEquals(1, logged("ad_ecpm").size());
    }

    @Test
    public void timedOutLoadIsPooledAndTakenOverByTheNextRequest() {
        IronSourceManager.getInstance().initIronsourceJhSDK(activity, "appKey1", () -> { });
        run(10);
        LevelPlayC2SRewardedAdapter first = adapter("appKey1,unit1", new AdTestSupport());
        first.requestAd();
        // Runs one main-looper task only, so the load is still unfinished when c2sTimeOut is
        // called.
        shadowOf(Looper.getMainLooper()).runOneTask();
        first.setStartRotaRequestTime(1234L);
        first.c2sTimeOut();
        assertTrue(first.isRequestingC2SInstanceAds());

        LevelPlayC2SRewardedAdapter second = adapter("appKey1,unit1", listener);
        second.requestAd();
        run(10);
        // The second adapter takes over the pending load. It is not requesting on its own, the
        // pool entry is gone, and nothing is reported until the load ends.
        assertFalse(second.isRequestingC2SInstanceAds());
        assertNull(IronSourceAdsPool.getIronSourceAds("4"));
        assertTrue(listener.events.isEmpty());
        run(500);
        assertEquals(Arrays.asList("success 0.002"), listener.events);
        // The taken-over load keeps the start time that was set on the first adapter.
        assertEquals(1234L, second.getStartRotaRequestTime());
    }

    @Test
    public void metaBelowFloorIsRaisedToTheFloorAndNoRevenueFails() {
        LevelPlayC2SRewardedAdapter adapter = adapter("appKey1,unit1", listener);
        adapter.setFloorPrice(1.0);
        // A facebook fill of 0.4, below the 1.0 floor, is reported at 1.0, while filled_value logs
        // the real 0.4.
        adapter.levelPlayListener.onAdReady(new AdInfo("facebook", "rewarded_video", "Bidding", "fb1", 0.4));
        // A fill with zero revenue is reported as a failure with an empty message.
        adapter.levelPlayListener.onAdReady(new AdInfo("ironsource", "rewarded_video", "Bidding", "0", 0.0));
        assertEquals(Arrays.asList("success 1.0", "fail "), listener.events);
        assertTrue(logged("filled_value").get(0).contains("revenue=0.4"));
    }

    @Test
    public void refusedWithoutAppKeyAndUnitOrInDemandMode() {
        assertFalse(adapter("appKey1", listener).requestAd());
        assertFalse(adapter(",unit1", listener).requestAd());
        // With this preference set to "1", even complete ids are refused.
        SharedPreferencesUtil.getInstance().putString("IronSourceDemandMode", "1");
        assertFalse(adapter("appKey1,unit1", listener).requestAd());
    }
}
