/*
 * Robolectric tests of five Mintegral adapters: the banner, the native banner, the rewarded video
 * and the two server-to-server bidding banners. Each test starts from a fresh init manager and a
 * RelativeLayout set as the activity's content. It then drives request, show and click through the
 * main looper and compares the events AdTestSupport records, with bid-load prices dropped by
 * withoutLoadPrice. The bidding tests build a bid request with preLoadBid and hand in a BidResult
 * whose payload the load uses, and one test checks the loss notice on a loopback HTTP server.
 * Other tests cover a title-less campaign, missing payloads and too few ids.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.adz;
import static com.jh.adapters.AdTestSupport.plat;
import static com.jh.adapters.AdTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.view.NativeAdView;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    /**
     * App id, key and unit in that order: preLoadBid reads app1 as the app id and unit1 as the
     * placement.
     */
    private static final String IDS = "app1,key1,unit1";
    private final AdTestSupport listener = new AdTestSupport();
    private Activity activity;
    private RelativeLayout root;

    @Before
    public void setUp() throws Exception {
        // Resets the Mintegral init state through the helper of MintegralInitManagerTest.
        MintegralInitManagerTest.fresh();
        activity = AdTestSupport.activity();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
    }

    private AdConfig2 banner(int platId, String ids) {
        return plat(new AdConfig2(), platId, ids, 0);
    }

    /** The events, with the price of a load left out (the framework owns which price a bid load reports). */
    private List<String> withoutLoadPrice() {
        List<String> events = new ArrayList<>();
        for (String event : listener.events) {
            events.add(event.startsWith("success") ? "success" : event);
        }
        return events;
    }

    private void initSdk() {
        MintegralInitManager.getInstance().initSDK(activity, IDS, null);
        // Runs the looper so the started init can complete before an adapter is built.
        run(0);
    }

    @Test
    public void bannerInitsOnFirstRequestThenLoadsShowsClicksAndCloses() {
        MintegralBanner adapter = new MintegralBanner(root, activity, banner(661, IDS), adz("b1", 1), listener);
        // The first request returns false but leads to init. After the looper runs, init is done
        // and the next request is accepted.
        assertFalse(adapter.requestAd());
        run(0);
        assertTrue(MintegralInitManager.getInstance().isInit());
        assertTrue(adapter.requestAd());
        run(0);
        adapter.showAd();
        run(0);
        root.getChildAt(0).performClick();
        // finish emits close and removes the banner from root.
        adapter.finish();

        assertEquals(Arrays.asList("success 0.0", "show", "click", "close"), listener.events);
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void nativeBannerRendersCampaignAndShows() {
        initSdk();
        MintegralNativeBannerAdapter adapter = new MintegralNativeBannerAdapter(root, activity, banner(821, IDS), adz("b1", 1), listener);
        assertTrue(adapter.requestAd());
        run(0);
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        run(0);
        // The shown native ad is a NativeAdView, and its title view is found through
        // getTitleResId.
        NativeAdView view = (NativeAdView) root.getChildAt(0);
        view.performClick();

        assertEquals("Mintegral unit1", ((TextView) view.findViewById(view.getTitleResId())).getText().toString());
        assertEquals(Arrays.asList("success 0.0", "show", "click"), listener.events);
    }

    @Test
    public void nativeCampaignWithoutTitleFailsTheRequest() throws Exception {
        MintegralNativeBannerAdapter adapter = new MintegralNativeBannerAdapter(root, activity, banner(821, IDS), adz("b1", 1), listener);
        NativeListener.NativeAdListener sdkListener = AdTestSupport.field(adapter, "mNativeAdListener");
        // Hands an empty Campaign straight to the adapter's SDK listener, without any request or
        // init.
        sdkListener.onAdLoaded(Collections.singletonList(new Campaign()), 0);

        assertFalse(adapter.isLoaded());
        // The request fails with the fixed message asserted here, and the adapter stays unloaded.
        assertEquals(Collections.singletonList("fail 素材加载错误"), listener.events);
    }

    @Test
    public void rewardVideoLoadsAfterInitShowsRewardsAndCloses() {
        MintegralRewardVideoAdapter adapter = new MintegralRewardVideoAdapter(activity, plat(new AdPlatConfig(), 661, IDS, 0), adz("v1", 4), listener);
        // There is no initSdk call here: the rewarded adapter accepts its first request and is
        // loaded once the looper has run.
        assertTrue(adapter.requestAd());
        run(0);
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        run(0);

        assertEquals(Arrays.asList("success 0.0", "started", "completed", "rewarded", "closeVideo"), listener.events);
        // Showing uses up the load.
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void s2sBannerBidsLoadsFromPayloadShowsAndSendsTheLossNotice() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final BlockingQueue<String> notices = new LinkedBlockingQueue<>();
        // Records each notice URL the adapter calls and answers 204 with no body.
        server.createContext("/", exchange -> {
            notices.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            initSdk();
            MintegralS2SBanner adapter = new MintegralS2SBanner(root, activity, banner(789, IDS), adz("b1", 1), listener);
            BidRequest request = adapter.preLoadBid();
            assertEquals("app1", request.appId);
            assertEquals("unit1", request.placementId);
            // adzTag is the platform id as text.
            assertEquals("789", request.adzTag);
            assertEquals(BidManager.getBuyerUid(activity), request.token);

            // A price of 1.5, with win and loss URLs that keep the ${AUCTION_PRICE} macro, and
            // payload1 as the ad to load.
            adapter.onBidResult(new BidResult(1.5, "", "", base + "/win?p=${AUCTION_PRICE}", base + "/loss?p=${AUCTION_PRICE}", "payload1", null));
            assertTrue(adapter.requestAd());
            run(0);
            adapter.showAd();
            run(0);
            // A lost auction at 2.0 makes the adapter call the loss URL with the macro replaced by
            // that price, as asserted below.
            adapter.receiveBidResult(false, 2.0, "outbid", new HashMap<String, Object>());

            // Waits up to ten seconds for the notice to reach the server.
            assertEquals("/loss?p=2.0", notices.poll(10, TimeUnit.SECONDS));
            // The bid price is reported first, before the load's success.
            assertEquals(Arrays.asList("bid 1.5", "success", "show"), withoutLoadPrice());
            assertEquals(1, root.getChildCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void s2sNativeBannerBidsLoadsRendersAndShows() {
        initSdk();
        MintegralS2SNativeBannerAdapter adapter = new MintegralS2SNativeBannerAdapter(root, activity, banner(136, IDS), adz("b1", 1), listener);
        assertEquals("unit1", adapter.preLoadBid().placementId);
        // Empty notice URLs and payload1; no notice is checked in this test.
        adapter.onBidResult(new BidResult(0.8, "", "", "", "", "payload1", null));
        assertTrue(adapter.requestAd());
        run(0);
        adapter.showAd();
        run(0);
        root.getChildAt(0).performClick();

        assertEquals(Arrays.asList("bid 0.8", "success", "show", "click"), withoutLoadPrice());
        // The child is still the rendered NativeAdView after the click.
        assertTrue(root.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void noPayloadMeansNoLoad() {
        initSdk();
        MintegralS2SBanner banner = new MintegralS2SBanner(root, activity, banner(789, IDS), adz("b1", 1), listener);
        MintegralS2SNativeBannerAdapter nativeBanner = new MintegralS2SNativeBannerAdapter(root, activity, banner(136, IDS), adz("b1", 1), listener);
        // The banner gets a bid request but no BidResult, and the native banner gets neither. Both
        // requests are accepted, yet nothing loads.
        banner.preLoadBid();
        assertTrue(banner.requestAd());
        assertTrue(nativeBanner.requestAd());
        run(0);

        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void tooFewIdsAreRefusedAndStartNoInit() {
        String ids = "app1,key1";
        assertFalse(new MintegralBanner(root, activity, banner(661, ids), adz("b1", 1), listener).requestAd());
        assertFalse(new MintegralNativeBannerAdapter(root, activity, banner(821, ids), adz("b1", 1), listener).requestAd());
        assertFalse(new MintegralRewardVideoAdapter(activity, plat(new AdPlatConfig(), 661, ids, 0), adz("v1", 4), listener).requestAd());
        MintegralS2SBanner s2s = new MintegralS2SBanner(root, activity, banner(789, ids), adz("b1", 1), listener);
        // With only two ids the bidding adapters build no bid request and refuse to load.
        assertNull(s2s.preLoadBid());
        assertFalse(s2s.requestAd());
        MintegralS2SNativeBannerAdapter s2sNative = new MintegralS2SNativeBannerAdapter(root, activity, banner(136, ids), adz("b1", 1), listener);
        assertNull(s2sNative.preLoadBid());
        assertFalse(s2sNative.requestAd());
        run(0);

        // None of the refused adapters started the SDK init.
        assertFalse(MintegralInitManager.getInstance().isInit());
        assertTrue(listener.events.isEmpty());
    }
}
