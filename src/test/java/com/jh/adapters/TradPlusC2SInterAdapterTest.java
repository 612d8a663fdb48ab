/*
 * Exercises TradPlusC2SInterAdapter through a bidding interstitial load, show, click and close,
 * with revenue logs. It also covers reuse of an instance parked at C2S time-out, the floor and
 * saved-price rules for networks that fill inside TradPlus, and the refusal and failure paths.
 * setUp forces SDK_INT to 34 and tearDown restores the value read when the test object was built,
 * because requests are refused from 35 on. Tests call the adapter's tpAdListener directly to feed
 * fills and errors, then check listener events and the log lines returned by logged(). The static
 * helpers are reused by TradplusRewardAdapterTest.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.jh.bidding.BiddingManager;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import config.AdzConfig;
import config.InterBannerConfig;

@RunWith(RobolectricTestRunner.class)
public class TradPlusC2SInterAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    /** TradPlus ads are requested below Android 15 only. */
    static void androidVersion(int sdkInt) {
        // Build.VERSION.SDK_INT is a static final field, so it is overwritten by reflection, and
        // tearDown puts the saved value back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
    }

    /** Ad info as TradPlus gives it for a network that filled inside it. */
    static TPAdInfo info(String adNetworkId, String ecpm, String childPlacement) {
        TPAdInfo info = new TPAdInfo();
        info.adSourceName = "Pangle";
        info.adNetworkId = adNetworkId;
        info.ecpm = ecpm;
        info.adSourcePlacementId = childPlacement;
        return info;
    }

    /** Runs the main looper until the adapter started its SDK load (a c2sTimeOut then parks it). */
    static void untilLoadStarted(Object adapter) throws Exception {
        // isStartLoad is private, so it is read through field(). Tasks run one at a time, so the
        // loop stops as soon as loading has begun, which is the point c2sTimeOut needs.
        while (!(Boolean) field(adapter, "isStartLoad")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Read when the test object is built, before setUp changes it, so that tearDown can restore
     * it.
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

    private TradPlusC2SInterAdapter adapter(String ids) {
        // The second id is the TradPlus placement; the refusal test shows that an empty one is
        // rejected.
        return new TradPlusC2SInterAdapter(activity(), plat(new InterBannerConfig(), 284, ids, 0.5),
                adz("inter_tp", AdzConfig.ADZ_TYPE_INTERSTITIAL), listener);
    }

    @Test
    public void biddingInterstitialRequestedShownClickedClosedWithRevenue() {
        TradPlusC2SInterAdapter adapter = adapter("key1,tp_inter");
        assertTrue(adapter.requestAd());
        run(10);
        // A load without a floor reports success at price 1.0.
        assertEquals(List.of("success 1.0"), listener.events);
        assertTrue(adapter.isLoaded());

        adapter.showAd();
        run(10);
        adapter.tpAdListener.onAdClicked(null);
        // close comes before click because the click is sent through the listener only after the
        // show has run to its end.
        assertEquals(List.of("success 1.0", "show", "close", "click"), listener.events);
        assertTrue(logged("tradplus_app_purchase").get(0).contains("revenue=1.0"));
        // The price is logged scaled by a million, so revenue 1.0 appears as price=1000000.
        assertTrue(logged("ad_price").get(0).contains("price=1000000"));
        assertTrue(logged("bidding_price").get(0).contains("pid=tp_inter"));
    }

    @Test
    public void instanceParkedAtC2STimeOutIsReusedByTheNextRequest() throws Exception {
        TradPlusC2SInterAdapter first = adapter("key1,tp_cache");
        // Both adapters share the placement tp_cache, so the second can take up what the first
        // parks.
        TradPlusC2SInterAdapter second = adapter("key1,tp_cache");
        first.requestAd();
        untilLoadStarted(first);
        // A time-out after the load has started parks the still-running instance instead of
        // dropping it.
        first.c2sTimeOut();
        // Until the parked load completes, the second adapter sees a C2S instance request in
        // flight; running the looper finishes it without any listener event.
        assertTrue(second.isRequestingC2SInstanceAds());
        run(10);
        assertFalse(second.isRequestingC2SInstanceAds());
        assertTrue(listener.events.isEmpty());

        second.requestAd();
        run(10);
        // Reuse takes the parked ads out of AdCacheManager, where they were stored under the
        // placement plus the getPlatAdzCodeAdzTypeKey() key.
        assertNull(AdCacheManager.getTradplusAds("tp_cache_" + second.getPlatAdzCodeAdzTypeKey()));
        second.showAd();
        run(10);
        assertEquals(List.of("success 1.0", "show", "close"), listener.events);
        // Showing a reused instance is logged once as timeout_ad_show.
        assertEquals(1, logged("timeout_ad_show").size());
    }

    @Test
    public void floorLiftsNetworksOneAndTwoOnlyAndASavedChildPriceOfNetworkTwoWins() {
        TradPlusC2SInterAdapter adapter = adapter("key1,tp_price");
        // With a floor of 1.0, a fill at ecpm 800 is worth 0.8; it is lifted to 1.0 for networks 1
        // and 2 but not for network 5.
        adapter.setFloorPrice(1.0);
        adapter.requestAd();
        run(10);
        adapter.tpAdListener.onAdLoaded(info("5", "800", "child5"));
        adapter.tpAdListener.onAdLoaded(info("1", "800", "child1"));
        // A saved bidding price for the child placement beats its ecpm: 2000 gives 2.0 instead of
        // the 1.5 from 1500.
        BiddingManager.getInstance().saveBiddingPrice("child2", 2000.0, null, "");
        adapter.tpAdListener.onAdLoaded(info("2", "1500", "child2"));
        // A null ad info is reported as a failure with an empty message.
        adapter.tpAdListener.onAdLoaded(null);
        assertEquals(List.of("success 1.0", "success 0.8", "success 1.0", "success 2.0", "fail "), listener.events);
        assertEquals(1, logged("filled_value").size());
        // The single filled_value line carries 0.8, the value before any lift.
        assertTrue(logged("filled_value").get(0).contains("revenue=0.8"));
        assertEquals("1", adapter.getAdNetworkName());
    }

    @Test
    public void refusedOnAndroid15OrWithoutPidAndLoadFailureReported() {
        // Android 15 (SDK 35) is refused before any request is made.
        androidVersion(35);
        assertFalse(adapter("key1,tp_inter").requestAd());
        androidVersion(34);
        // An empty placement after the comma is refused too, and neither refusal reports to the
        // listener.
        assertFalse(adapter("key1,").requestAd());
        run(10);
        assertTrue(listener.events.isEmpty());

        TradPlusC2SInterAdapter adapter = adapter("key1,tp_fail");
        adapter.requestAd();
        // The error code and message are passed on inside the fail event text.
        adapter.tpAdListener.onAdFailed(new TPAdError(7, "no fill"));
        assertTrue(listener.events.get(0).contains("code:7 msg no fill"));
    }
}
