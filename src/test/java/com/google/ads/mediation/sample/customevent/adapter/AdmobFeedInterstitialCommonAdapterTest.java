/*
 * Drives AdmobFeedInterstitialCommonAdapter through an AdMob custom-event listener that records
 * callback names in order. Each request passes a comma-separated server parameter, then idles the
 * main looper so the load result arrives. The tests cover a successful load and a failed load
 * carrying the SDK code. They also cover the card the adapter attaches to the activity's content
 * view, and how the media row's height follows the "insert_video_weight" preference.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobFeedInterstitialCommonAdapterTest {
    /**
     * Callback names in arrival order. Tests compare the whole list, so an extra or missing
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private AdError error;
    private Activity activity;
    /**
     * Not final, because the weight test swaps in a fresh adapter to show a second ad.
     */
    private AdmobFeedInterstitialCommonAdapter adapter = new AdmobFeedInterstitialCommonAdapter();

    /**
     * Each callback appends its name; onAdFailedToLoad also keeps the error so its code can be
     * checked.
     */
    private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(AdError adError) { error = adError; events.add("failed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void request(String serverParameter) {
        // The request is an empty anonymous MediationAdRequest and the last argument is null.
        adapter.requestInterstitialAd(activity, listener, serverParameter, new MediationAdRequest() {
        }, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void requestInitsPangleAndReportsTheLoad() {
        // The first comma-separated part of the parameter becomes mAppId.
        request("app1,pid1");
        assertEquals(List.of("loaded"), events);
        assertEquals("app1", adapter.mAppId);
        assertNotNull(adapter.mNativeAd);
    }

    @Test
    public void loadFailureCarriesTheSdkCodeAndNoAdIsNoFill() {
        // With an empty second part the load fails, and code 40001 is expected as the AdError
        // code.
        request("app1,,x");
        assertEquals(List.of("failed"), events);
        assertEquals(40001, error.getCode());

        // Calling the load listener directly with a null ad gives ERROR_CODE_NO_FILL and leaves
        // mNativeAd null.
        adapter.loadListener.onAdLoaded(null);
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, error.getCode());
        assertNull(adapter.mNativeAd);
    }

    @Test
    public void showBuildsTheCardClicksOnceAndCloses() {
        request("app1,pid1");
        // The main looper is idled after showing, before the view tree is inspected.
        adapter.showInterstitial();
        ShadowLooper.idleMainLooper();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The root view sits under the activity's content view. The title, description and button
        // text come from the loaded ad, and the media view is the first child of adbackLayout.
        assertSame(content, adapter.intersRootView.getParent());
        assertEquals("Pangle", ((TextView) adapter.titleContainer.getChildAt(0)).getText().toString());
        assertEquals("Pangle native ad pid1", ((TextView) adapter.descContainer.getChildAt(0)).getText().toString());
        assertEquals("Open", ((TextView) adapter.action.getChildAt(0)).getText().toString());
        assertSame(adapter.mNativeAd.getNativeAdData().getMediaView(), adapter.adbackLayout.getChildAt(0));
        assertSame(adapter.nativeContainer, adapter.closeImg.getParent());

        // Two clicks, on the button and then on the title, are reported as a single "clicked".
        // Closing detaches the root view and reports closed.
        adapter.action.performClick();
        adapter.titleContainer.performClick();
        adapter.closeImg.performClick();
        assertNull(adapter.intersRootView.getParent());
        assertEquals(List.of("loaded", "opened", "clicked", "closed"), events);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void mediaTakesTheOnlineWeightAndAMalformedWeightFallsBackToTwoThirds() {
        request("app1,pid1");
        // These preferences are written after the request and before showInterstitial. With weight
        // 0.5 the media height equals the other rows' height, a ratio of 1.
        SharedPreferencesUtil.getInstance().putString("insert_video_weight", "0.5");
        SharedPreferencesUtil.getInstance().putString("insert_video_scale", "4：3");
        adapter.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(1f, mediaShareOfOtherRows(), 0.05f);

        adapter = new AdmobFeedInterstitialCommonAdapter();
        request("app1,pid2");
        // "half" is not a number, so the weight falls back to 2/3. The media takes two thirds of
        // the card and the other rows one third, a ratio of 2.
        SharedPreferencesUtil.getInstance().putString("insert_video_weight", "half");
        SharedPreferencesUtil.getInstance().putString("insert_video_scale", "4:3:2");
        adapter.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(2f, mediaShareOfOtherRows(), 0.05f);
    }

    /** Media height over the height of the card's other rows, after two measure passes. */
    private float mediaShareOfOtherRows() {
        // Measures twice at 1000 px wide with unbounded height, so the second pass sees the media
        // height the first pass set.
        ViewGroup card = (ViewGroup) adapter.adbackLayout.getParent();
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        card.measure(spec, free);
        card.measure(spec, free);
        int media = adapter.adbackLayout.getMeasuredHeight();
        assertTrue(media > 0);
        // With weight w, media / (card - media) = w / (1 - w). For example, 0.5 gives 1 and 2/3
        // gives 2.
        return media / (float) (card.getMeasuredHeight() - media);
    }
}
