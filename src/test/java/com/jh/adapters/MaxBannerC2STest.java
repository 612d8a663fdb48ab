/*
 * Robolectric tests of the MAX bidding banner adapter on platform 859, run after
 * ApplovinSdkManager has been started. One test loads, adds, shows and clicks the banner and
 * checks the delayed revenue log. The other drives the SDK's view listener by hand to check that
 * the extra report parameters follow only the latest load.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdViewAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdConfig2;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxBannerC2STest {
    private final AdTestSupport listener = new AdTestSupport();

    @Test
    public void bannerLoadsIsAddedToTheContainerShownAndClicked() {
        Activity activity = activity();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        run(10);
        // 0.002 is the configured price; the reported 0.001 comes from the loaded ad.
        MaxBannerC2S adapter = new MaxBannerC2S(container, activity, plat(new AdConfig2(), 859, "max_banner", 0.002),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener);
        assertTrue(adapter.requestAd());
        run(100);
        adapter.showAd();
        run(100);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        banner.performClick();
        assertEquals(Arrays.asList("success " + 0.001, "show", "click"), listener.events);
        // The max_app_purchase log appears only after a longer run of the looper.
        run(2000);
        assertTrue(logged("max_app_purchase").get(0).contains("invalidRevenue=false"));
    }

    @Test
    public void aReusedBannerReportsOnlyTheNetworkOfItsLatestLoad() throws Exception {
        Activity activity = activity();
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        run(10);
        MaxBannerC2S adapter = new MaxBannerC2S(new RelativeLayout(activity), activity, plat(new AdConfig2(), 859, "max_banner", 0.002),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener);
        adapter.requestAd();
        // Reaches the listener stored in the SDK banner view through two reflective field reads.
        MaxAdViewAdListener sdkListener = field(field(adapter, "bannerAdView"), "listener");
        sdkListener.onAdLoaded(ad("max_banner", "APPLOVIN_EXCHANGE", 0.002));
        // An APPLOVIN_EXCHANGE load adds platformId to the extra report parameters.
        assertTrue(adapter.getExtraReportParameter().containsKey("platformId"));

        adapter.requestAd();
        run(100);
        // The next request's load, run through the looper, leaves no platformId behind.
        assertFalse(adapter.getExtraReportParameter().containsKey("platformId"));
    }
}
