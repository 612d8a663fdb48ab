/*
 * Robolectric test of the MAX bidding native banner adapter on platform 145. After
 * ApplovinSdkManager starts, a load is rendered into the container through the native ad layout.
 * The test checks the title and call-to-action text and records a click, and finish then empties
 * the container.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pdragon.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdConfig2;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxC2SNativeBannerAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    @Test
    public void nativeAdIsRenderedThroughNativeAdViewAddedShownAndClicked() {
        Activity activity = activity();
        RelativeLayout container = new RelativeLayout(activity);
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        run(10);
        MaxC2SNativeBannerAdapter adapter = new MaxC2SNativeBannerAdapter(container, activity,
                plat(new AdConfig2(), 145, "native_unit", 0.002), adz("banner2", AdzConfig.ADZ_TYPE_BANNER), listener);
        assertTrue(adapter.requestAd());
        run(100);
        adapter.showAd();
        // showAd adds the rendered view at once, so it is checked without running the looper.
        View shown = container.getChildAt(0);
        assertEquals("AppLovin native_unit", ((TextView) shown.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) shown.findViewById(R.id.native_ad_action)).getText().toString());
        shown.performClick();
        // The success price 0.001 comes from the ad, not from the configured 0.002.
        assertEquals(Arrays.asList("success " + 0.001, "show", "click"), listener.events);

        // finish removes the rendered view from the container.
        adapter.finish();
        assertEquals(0, container.getChildCount());
    }
}
