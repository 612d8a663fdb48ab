/*
 * Checks SmaatoS2SBannerAdapter for both of its creative kinds, each placed into a FrameLayout
 * container: an image fetched over HTTP, and HTML shown in a WebView. It also covers the failure
 * and refusal paths. A LoopbackServer serves image bytes at /img.png and collects impression and
 * click tracker hits. bid() wraps the media fields into the bidder's JSON, which Gson parses into
 * a BidMediaBean attached to a 1.5 BidResult with an empty adm and empty notice URLs. The adapter
 * needs both an app id and a placement id among its comma-separated ids, and it needs a bid before
 * requestAd.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class SmaatoS2SBannerAdapterTest {
    /**
     * Image bytes served at /img.png, so that the image download succeeds.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private final AdTestSupport listener = new AdTestSupport();
    private final Activity activity = activity();
    /**
     * Container the adapter is built with; showAd puts the ad view at index 0, and the creative
     * view is that view's first child.
     */
    private final FrameLayout container = new FrameLayout(activity);
    private final LoopbackServer server = new LoopbackServer();

    public SmaatoS2SBannerAdapterTest() throws Exception {
        // Only this path has a body in the map; other paths, such as /empty.png, have none.
        server.bodies.put("/img.png", PNG);
    }

    @After
    public void stop() {
        server.stop();
    }

    private SmaatoS2SBannerAdapter adapter(String adIdVals) {
        return new SmaatoS2SBannerAdapter(container, activity, plat(new AdConfig2(), 886, adIdVals, 0),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener);
    }

    /** A bid whose creative comes as the bidder's JSON. */
    private BidResult bid(String media) {
        // Gson reads leniently, so the unquoted keys and single quotes parse. ctaUrl gives the
        // landing page, and both tracker arrays point back at the server.
        String json = "{" + media + ",ctaUrl:'http://landing.test/s',impressiontrackers:['" + server.url("/imp")
                + "'],clicktrackers:['" + server.url("/clk") + "']}";
        // Only the media bean carries the creative here; the adm and the notice URLs are empty
        // strings.
        return new BidResult(1.5, "", "", "", "", null, new Gson().fromJson(json, BidMediaBean.class));
    }

    @Test
    public void imageBannerShownInContainerTrackedAndClickOpensLandingPage() throws Exception {
        SmaatoS2SBannerAdapter adapter = adapter("app1,place1");
        BidRequest request = adapter.getBidRequest();
        // The ids "app1,place1" split into appId and placementId, and adzTag is the 886 given to
        // plat().
        assertEquals("app1", request.appId);
        assertEquals("place1", request.placementId);
        assertEquals("886", request.adzTag);
        // mediaType 2 selects the image path, which downloads imgUrl before success is reported.
        adapter.onBidResult(bid("mediaType:2,imgUrl:'" + server.url("/img.png") + "'"));
        assertTrue(adapter.requestAd());
        // Waits for the bid and success events, because success arrives only after the
        // asynchronous image download.
        LoopbackServer.await(() -> listener.events.size() == 2);
        adapter.showAd();
        ImageView image = (ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        image.performClick();
        // Two taps give two click events, yet the click tracker is expected to be hit only once.
        image.performClick();
        assertEquals("http://landing.test/s", shadowOf(activity).getNextStartedActivity().getDataString());
        // The three hits are the image, the impression tracker and a single click tracker call.
        LoopbackServer.await(() -> server.hits.size() == 3);
        assertEquals(Arrays.asList("bid 1.5", "success 1.5", "show", "click", "click"), listener.events);
        assertEquals(1, server.hits.stream().filter("/clk"::equals).count());
        assertTrue(server.hits.contains("/imp"));
    }

    @Test
    public void htmlBannerShownInContainerAndLinkOpensLandingPage() {
        SmaatoS2SBannerAdapter adapter = adapter("app1,place1");
        adapter.getBidRequest();
        // mediaType 1 selects HTML, and mediaContent is loaded into a WebView as given.
        adapter.onBidResult(bid("mediaType:1,mediaContent:'<a href=x>ad</a>'"));
        assertTrue(adapter.requestAd());
        adapter.showAd();
        WebView webView = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("<a href=x>ad</a>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // Any link the page follows is taken over, opened outside the WebView and counted as a
        // click.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://landing.test/h"));
        assertEquals("http://landing.test/h", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("bid 1.5", "success 1.5", "show", "click"), listener.events);
    }

    @Test
    public void emptyImageFails() throws Exception {
        SmaatoS2SBannerAdapter adapter = adapter("app1,place1");
        // /empty.png has no body on the server, so the image comes back null and the load fails.
        adapter.onBidResult(bid("mediaType:2,imgUrl:'" + server.url("/empty.png") + "'"));
        adapter.requestAd();
        LoopbackServer.await(() -> listener.events.size() == 2);
        assertEquals("fail image null", listener.events.get(1));
    }

    @Test
    public void noBidWithoutAppAndPlacementAndNoRequestWithoutBid() {
        // With only an app id, the adapter builds no bid request and refuses to request.
        SmaatoS2SBannerAdapter adapter = adapter("app1");
        assertNull(adapter.getBidRequest());
        assertEquals(false, adapter.requestAd());
    }
}
