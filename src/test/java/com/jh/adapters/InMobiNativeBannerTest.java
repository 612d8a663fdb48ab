/*
 * Robolectric tests of the InMobi native banner adapter. Each test starts from a reset
 * InMobiSdkWrapper singleton and a FrameLayout set as the activity's content. The tests drive
 * requestAd, showAd and clicks through the main looper with run, then check the ordered events
 * that AdTestSupport records. They cover a bid load, a show dropped by a cache clear, and
 * waterfall loads with good and bad ids.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import config.AdConfig2;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class InMobiNativeBannerTest {
    private final AdTestSupport listener = new AdTestSupport();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void freshSdk() throws Exception {
        // Nulls the private static instance through reflection, so no SDK state from an earlier
        // test carries over.
        Field instance = InMobiSdkWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = activity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private InMobiNativeBanner banner(int platId, String ids) {
        // The ids hold the account and the placement separated by a comma, as the tests pass them;
        // 0.04 is the configured price.
        return new InMobiNativeBanner(container, activity, plat(new AdConfig2(), platId, ids, 0.04),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener);
    }

    @Test
    public void nativeAdLoadsWithItsBidIsRenderedAddedAndClicked() {
        InMobiNativeBanner banner = banner(InMobiNativeBanner.ADPLAT_C2S_ID, "account1,1234");
        // The first request is expected to fail while the SDK starts; once the looper has run, the
        // same request is accepted.
        assertFalse(banner.requestAd());
        run(10);
        assertTrue(banner.requestAd());
        run(10);
        banner.showAd();
        run(10);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        run(10);
        // A bid load reports 1.0, not the configured 0.04.
        assertEquals(Arrays.asList("success 1.0", "show", "click"), listener.events);
    }

    @Test
    public void aShowQueuedBeforeTheCacheIsClearedShowsNothing() throws Exception {
        InMobiSdkWrapper.getInstance().initSDK(activity, "account1", null);
        run(10);
        InMobiNativeBanner banner = banner(InMobiNativeBanner.ADPLAT_ID, "account1,1234");
        banner.requestAd();
        run(10);
        // showAd runs on another thread and ends before onFinishClearCache, so the clear comes
        // before the looper runs anything the show posted.
        Thread worker = new Thread(banner::showAd);
        worker.start();
        worker.join();
        banner.onFinishClearCache();
        run(10);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void waterfallLoadTakesTheConfiguredPriceAndABadPlacementFails() {
        InMobiSdkWrapper.getInstance().initSDK(activity, "account1", null);
        run(10);
        banner(InMobiNativeBanner.ADPLAT_ID, "account1,1234").requestAd();
        banner(InMobiNativeBanner.ADPLAT_ID, "account1,abc").requestAd();
        run(10);
        // Placement 1234 reports the configured 0.04, and "abc" fails with the message shown; the
        // single id below is refused at once.
        assertEquals(Arrays.asList("success 0.04", "fail placement id is invalid"), listener.events);
        assertFalse(banner(InMobiNativeBanner.ADPLAT_ID, "account1").requestAd());
    }
}
