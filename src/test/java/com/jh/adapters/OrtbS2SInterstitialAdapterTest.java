/*
 * Runs OrtbS2SInterstitialAdapter from bid request to video playback. A VAST document in the adm
 * is parsed for its media file and click-through, and the video is loaded, shown in a dialog,
 * clicked and closed. A win notice then goes to a LoopbackServer. bid() builds that VAST, with the
 * bidder's escaped quotes, around a caller-supplied MediaFiles body, so the second test can leave
 * out the media file and check the failure path.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.InterBannerConfig;

@RunWith(RobolectricTestRunner.class)
public class OrtbS2SInterstitialAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();
    private final Activity activity = activity();
    private final LoopbackServer server = new LoopbackServer();
    private final OrtbS2SInterstitialAdapter adapter;

    public OrtbS2SInterstitialAdapterTest() throws Exception {
        InterBannerConfig plat = plat(new InterBannerConfig(), 3, "seat1", 0);
        plat.platType = 7;
        // Twenty percent is taken off each bid: 2.0 × (1 − 0.20) = 1.6, the price seen in every
        // event.
        plat.sharePercent = 20;
        adapter = new OrtbS2SInterstitialAdapter(activity, plat, adz("inter1", AdzConfig.ADZ_TYPE_INTERSTITIAL), listener);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A VAST document as the bidder escapes it in the adm. */
    private BidResult bid(String mediaFiles) {
        // Quotes arrive backslash-escaped, as in the bidder's adm, so the adapter has to unescape
        // them before it parses the XML.
        String adm = "<VAST version=\\\"3.0\\\"><Ad><InLine><Creatives><Creative><Linear><VideoClicks>"
                + "<ClickThrough>http://landing.test/v</ClickThrough></VideoClicks><MediaFiles>" + mediaFiles
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        return new BidResult(2.0, adm, server.url("/bill"), server.url("/win"), server.url("/loss"), null, null);
    }

    @Test
    public void bidVideoLoadedShownClickedClosedAndWinNoticeSent() throws Exception {
        BidRequest request = adapter.getBidRequest();
        // platType becomes platId, the tag given to plat() becomes adzTag, and the seat string
        // becomes idVal.
        assertEquals("7", request.platId);
        assertEquals("3", request.adzTag);
        assertEquals("seat1", request.idVal);
        assertEquals(3, request.materialType);
        // The media URL sits in a CDATA section, which the parser has to read as plain text.
        adapter.onBidResult(bid("<MediaFile type=\\\"video/mp4\\\"><![CDATA[http://cdn.test/a.mp4]]></MediaFile>"));
        // Once the bid holds a video, the adapter reports a request time-out of 30000.
        assertEquals(30000, adapter.getReqOutTime());
        assertEquals(Arrays.asList("bid 1.6"), listener.events);

        assertTrue(adapter.requestAd());
        run(0);
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        // The player is the first child of the dialog's content view, with the VideoView at index
        // 0 and the close control at index 1.
        ViewGroup player = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals("http://cdn.test/a.mp4", shadowOf(video).getVideoURIString());
        // Robolectric never prepares the video by itself, so the prepared callback is fired by
        // hand before the click.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.performClick();
        // Tapping the video opens the VAST ClickThrough URL.
        assertEquals("http://landing.test/v", shadowOf(activity).getNextStartedActivity().getDataString());
        player.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A win at 1.0 calls the win URL; together with the bill URL, that makes the two hits
        // awaited.
        adapter.receiveBidResult(true, 1.0, "other", null);
        LoopbackServer.await(() -> server.hits.size() == 2);
        assertEquals(Arrays.asList("bid 1.6", "success 1.6", "show", "click", "close"), listener.events);
        assertTrue(server.hits.containsAll(Arrays.asList("/bill", "/win")));
    }

    @Test
    public void vastWithoutMediaFileFailsAfterItsRetry() {
        // An empty MediaFiles element leaves nothing to play.
        adapter.onBidResult(bid(""));
        assertTrue(adapter.requestAd());
        run(0);
        assertFalse(adapter.isLoaded());
        // The load is retried inside the adapter, but the listener sees only a single fail after
        // the bid.
        assertEquals(Arrays.asList("bid 1.6", "fail "), listener.events);
    }
}
