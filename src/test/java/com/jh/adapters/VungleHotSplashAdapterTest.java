/*
 * Checks the Vungle hot-splash adapter through a full request, show, click and close cycle, and
 * checks that it refuses incomplete ids. Ids are an app id and a placement id separated by a
 * comma. Each of the three refused forms lacks one of them, either by having a single token or by
 * leaving one side empty.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdzConfig;
import config.PlatformConfig;

@RunWith(RobolectricTestRunner.class)
public class VungleHotSplashAdapterTest {
    private final AdTestSupport listener = new AdTestSupport();

    private VungleHotSplashAdapter adapter(Activity activity, String ids) {
        return new VungleHotSplashAdapter(new FrameLayout(activity), activity, plat(new PlatformConfig(), 111, ids, 0.03),
                adz("splash1", AdzConfig.ADZ_TYPE_SPLASH), listener);
    }

    @Test
    public void splashIsRequestedPlayedClickedAndClosed() {
        Activity activity = activity();
        VungleHotSplashAdapter adapter = adapter(activity, "app1,splash1");
        assertTrue(adapter.requestAd());
        run(10);
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        run(10);
        // The splash view is the last child added to the activity's content root, so the click is
        // sent to that child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // Waiting 5000 ms lets the splash run out, so the close callback fires and the adapter
        // then reports itself as not loaded.
        run(5000);
        assertEquals(Arrays.asList("success 0.03", "show", "click", "close"), listener.events);
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void missingAppOrPlacementIdIsRefused() {
        Activity activity = activity();
        assertFalse(adapter(activity, "app1").requestAd());
        assertFalse(adapter(activity, ",splash1").requestAd());
        assertFalse(adapter(activity, "app1,").requestAd());
    }
}
