/*
 * Drives OrtbS2SInterBannerAdapter through a bid, an HTML creative shown as a full-screen overlay,
 * a link click, a close and a loss notice. A LoopbackServer receives the bid's billing, win and
 * loss URLs. The adapter is built per test object from an InterBannerConfig with platType 7 and
 * seat "seat1". onBidResult has to come before requestAd: the second test shows requestAd returns
 * false with no bid and reports nothing. Listener events and server hits are checked last, and the
 * server is stopped after each test.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import bidding.BidResult;
import config.AdzConfig;
import config.InterBannerConfig;

@RunWith(RobolectricTestRunner.class)
public class OrtbS2SInterBannerAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();
    private final Activity activity = activity();
    /**
     * Serves the notice URLs of the bid and records in hits each path it is called on.
     */
    private final LoopbackServer server = new LoopbackServer();
    private final OrtbS2SInterBannerAdapter adapter;

    public OrtbS2SInterBannerAdapterTest() throws Exception {
        InterBannerConfig plat = plat(new InterBannerConfig(), 1, "seat1", 0);
        plat.platType = 7;
        adapter = new OrtbS2SInterBannerAdapter(activity, plat, adz("inter1", AdzConfig.ADZ_TYPE_INTERSTITIAL), listener);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bidHtmlShownFullScreenClickedClosedAndLossNoticeSent() throws Exception {
        // For this config the bid request asks for material type 1; the interstitial test, whose
        // config carries 3, expects 3.
        assertEquals(1, adapter.getBidRequest().materialType);
        // The adm carries backslash-escaped quotes, and the WebView check below shows that the
        // adapter unescapes them before loading the markup.
        adapter.onBidResult(new BidResult(2.0, "<div class=\\\"ad\\\"><a href=\\\"http://landing.test/b\\\">go</a></div>",
                server.url("/bill"), server.url("/win"), server.url("/loss"), null, null));
        assertTrue(adapter.requestAd());
        adapter.showAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // showAd adds the overlay as the last child of the activity's content view. Its first
        // child is a box holding the WebView at index 0 and the close control at index 1.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup box = (ViewGroup) overlay.getChildAt(0);
        WebView webView = (WebView) box.getChildAt(0);
        assertEquals("<div class=\"ad\"><a href=\"http://landing.test/b\">go</a></div>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, null);
        // Returning true means the adapter handles the link itself and opens it in an outside
        // activity instead of navigating the WebView; this is what yields the click event.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://landing.test/b"));
        assertEquals("http://landing.test/b", shadowOf(activity).getNextStartedActivity().getDataString());
        box.getChildAt(1).performClick();
        // Closing detaches the overlay from the content view.
        assertEquals(null, overlay.getParent());

        // Losing to a 3.0 bid makes the adapter call the loss URL; together with the bill URL,
        // that makes the two hits awaited.
        adapter.receiveBidResult(false, 3.0, "outbid", null);
        LoopbackServer.await(() -> server.hits.size() == 2);
        // With sharePercent left unset, the reported price stays the raw 2.0.
        assertEquals(Arrays.asList("bid 2.0", "success 2.0", "show", "click", "close"), listener.events);
        assertTrue(server.hits.containsAll(Arrays.asList("/bill", "/loss")));
    }

    @Test
    public void withoutBidNoRequest() {
        assertFalse(adapter.requestAd());
        assertTrue(listener.events.isEmpty());
    }
}
