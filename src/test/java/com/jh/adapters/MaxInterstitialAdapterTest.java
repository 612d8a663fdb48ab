/*
 * Robolectric tests of the MAX interstitial adapter on platform 760, with a configured price of
 * 0.005. One test covers the full request, show, click and delayed revenue path. Others reach the
 * SDK interstitial's listener through reflection and feed it loads from chosen networks, a load
 * failure and a display failure, then check the price, reports and events that follow. A final
 * test checks that a load after timeOut is dropped.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdzConfig;
import config.InterBannerConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxInterstitialAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    private MaxInterstitialAdapter adapter(String ids) {
        return new MaxInterstitialAdapter(activity(), plat(new InterBannerConfig(), 760, ids, 0.005),
                adz("inter1", AdzConfig.ADZ_TYPE_INTERSTITIAL), listener);
    }

    private MaxAdListener sdkListener(MaxInterstitialAdapter adapter) throws Exception {
        // Reads the listener kept by the SDK interstitial held in the adapter's interstitialAd
        // field.
        return field(field(adapter, "interstitialAd"), "listener");
    }

    @Test
    public void requestShowClickCloseAndRevenue() throws Exception {
        MaxInterstitialAdapter adapter = adapter("max_inter");
        assertTrue(adapter.requestAd());
        run(150);
        // The load has not finished 150 ms after the request, but has finished within the next 100
        // ms.
        assertTrue(listener.events.isEmpty());
        run(100);
        assertEquals(Arrays.asList("success " + 0.001), listener.events);
        assertTrue(adapter.isLoaded());

        adapter.showAd();
        run(10);
        sdkListener(adapter).onAdClicked(null);
        // The click fed after the close is still reported.
        assertEquals(Arrays.asList("success " + 0.001, "show", "close", "click"), listener.events);
        assertEquals(1, logged("adv_price").size());
        run(2000);
        assertTrue(logged("max_app_purchase").get(0).contains("network=AppLovin"));
    }

    @Test
    public void facebookBelowConfiguredPriceIsRaisedAndReportedAsFilledValue() throws Exception {
        MaxInterstitialAdapter adapter = adapter("max_inter");
        adapter.requestAd();
        run(300);
        sdkListener(adapter).onAdLoaded(ad("max_inter", "Facebook", 0.002));
        run(300);
        // Facebook's 0.002 is raised to the configured 0.005, while filled_value keeps the real
        // 0.002.
        assertEquals("success 0.005", listener.events.get(1));
        assertTrue(logged("filled_value").get(0).contains("revenue=0.002"));
    }

    @Test
    public void exchangeReportsAsSubPlatformWhileOtherNetworksDoNotReportOwnData() throws Exception {
        MaxInterstitialAdapter adapter = adapter("max_inter");
        adapter.requestAd();
        run(300);
        sdkListener(adapter).onAdLoaded(ad("max_inter", "APPLOVIN_EXCHANGE", 0.01));
        run(300);
        // The second ad_request_success entry, from the exchange load, carries platformId=805.
        assertTrue(logged("ad_request_success").get(1).contains("platformId=805"));
        assertTrue(adapter.getExtraReportParameter().containsKey("isSubPlat"));

        int reported = logged("ad_request_success").size();
        sdkListener(adapter).onAdLoaded(ad("max_inter", "Google Admob", 0.01));
        run(300);
        // A Google Admob load adds no ad_request_success log, yet the listener still hears success
        // at its 0.01.
        assertEquals(reported, logged("ad_request_success").size());
        assertEquals("success 0.01", listener.events.get(2));
    }

    @Test
    public void badIdsAreRefusedAndLoadFailureAndShowErrorAreReported() throws Exception {
        assertFalse(adapter("").requestAd());
        // An empty id string and an empty first segment are both refused.
        assertFalse(adapter(",max_inter").requestAd());

        MaxInterstitialAdapter adapter = adapter("max_inter");
        adapter.requestAd();
        run(10);
        sdkListener(adapter).onAdLoadFailed("max_inter", new MaxError(204, "no fill"));
        sdkListener(adapter).onAdDisplayFailed(null, new MaxError(-23, "not ready"));
        // The failure message and the display error code reach the listener as given.
        assertEquals(Arrays.asList("fail no fill", "showError -23"), listener.events);
    }

    @Test
    public void aLoadAfterTheRequestTimedOutIsDropped() {
        MaxInterstitialAdapter adapter = adapter("max_inter");
        adapter.requestAd();
        // timeOut comes before the load can finish, so the late load reports nothing.
        adapter.timeOut();
        run(500);
        assertTrue(listener.events.isEmpty());
    }
}
