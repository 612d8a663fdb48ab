/*
 * Tests the Unity banner adapter, the interstitial-served-as-video adapter and the registry entry
 * that owns the Unity SDK. Before each test, freshSdk clears the SdkWrapper singleton by
 * reflection, so every test starts with an uninitialised SDK. The banner test depends on this,
 * because its first request should start initialisation rather than load an ad. Ids are the game
 * id followed by the placement id, and the tests check that ids without a placement are refused
 * before any initialisation starts.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig;

@RunWith(RobolectricTestRunner.class)
public class UnityAdaptersTest {
    private final AdTestSupport listener = new AdTestSupport();

    @Before
    public void freshSdk() throws Exception {
        // Nulling the static instance field makes getInstance build a new wrapper.
        Field instance = SdkWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Uses platform 244 with a 0.02 price on an interstitial zone, yet the adapter is expected to
     * report video-style callbacks.
     */
    private UnityInterToVideoAdapter video(Activity activity, String ids) {
        return new UnityInterToVideoAdapter(activity, plat(new AdPlatConfig(), 244, ids, 0.02),
                adz("inter1", AdzConfig.ADZ_TYPE_INTERSTITIAL), listener);
    }

    @Test
    public void bannerFirstRequestStartsInitThenLoadsAndIsAddedShownAndClicked() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        UnityBannerAdapter banner = new UnityBannerAdapter(container, activity, plat(new AdConfig2(), 642, "game1,banner1", 0.01),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener);

        // The first request returns false while it starts SDK initialisation; only after the
        // looper runs does the second request succeed.
        assertFalse(banner.requestAd());
        run(10);
        assertTrue(SdkWrapper.getInstance().isInit());
        assertTrue(banner.requestAd());
        run(10);
        banner.showAd();
        run(10);
        // On show the banner view is attached to the given container, so a click on its single
        // child must be reported.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("success 0.01", "show", "click"), listener.events);
    }

    @Test
    public void interstitialServedAsVideoLoadsShowsStartsCompletesAndCloses() {
        UnityInterToVideoAdapter adapter = video(activity(), "game1,video1");
        assertTrue(adapter.requestAd());
        run(10);
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        // isLoaded turns false as soon as showAd is called, before the looper runs the playback
        // callbacks.
        assertFalse(adapter.isLoaded());
        run(10);
        assertEquals(Arrays.asList("success 0.02", "started", "completed", "rewarded", "closeVideo"), listener.events);
    }

    @Test
    public void aShowWithoutLoadedAdIsReportedAsShowErrorAndClosed() {
        UnityInterToVideoAdapter adapter = video(activity(), "game1,video1");
        adapter.requestAd();
        run(10);
        adapter.showAd();
        // The second show has no loaded ad, so after the first show's full sequence it must
        // produce a show error with code 0 followed by a close.
        adapter.showAd();
        run(10);
        assertEquals(Arrays.asList("success 0.02", "started", "completed", "rewarded", "closeVideo",
                "showError 0", "closeVideo"), listener.events);
    }

    @Test
    public void idsWithoutPlacementAreRefused() {
        Activity activity = activity();
        assertFalse(video(activity, "game1").requestAd());
        assertFalse(new UnityBannerAdapter(new FrameLayout(activity), activity, plat(new AdConfig2(), 642, "game1", 0),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), listener).requestAd());
        // Neither refused request may start the SDK.
        assertFalse(SdkWrapper.getInstance().isInit());
    }

    @Test
    public void showTimeIsAMinuteUntilUnityHasShownOnce() {
        UnityInterToVideoAdapter adapter = video(activity(), "game1,video1");
        // The sixty-second limit applies until the UNITY_IS_SHOW_FLAG preference is true; after
        // that the base default applies.
        assertEquals(60 * 1000, adapter.getShowOutTime());
        SharedPreferencesUtil.getInstance().putBoolean("UNITY_IS_SHOW_FLAG", true);
        assertEquals(BaseAdsAdapter.DEFAULT_SHOW_OUT_TIME, adapter.getShowOutTime());
    }

    @Test
    public void appIsRegisteredForItsPlatformIdsAndPassesInitAndPrivacyToUnity() {
        DAUAdsApp registry = DAUAdsApp.getInstance();
        // Called first so that the registry map read by getAllApps is filled in.
        registry.getAllAppPlatId();
        DAUAdsApp app = registry.getAllApps().get(642);
        assertTrue(app instanceof AdsSdkAdapter);
        // One app object serves both platform ids, 642 and 244.
        assertEquals(app, registry.getAllApps().get(244));

        SharedPreferencesUtil.getInstance().putBoolean("privacy_age_restricted", true);
        app.updatePrivacyStates();
        // Before initialisation, a privacy update must log nothing under the UnityAds tag.
        assertTrue(ShadowLog.getLogsForTag("UnityAds").isEmpty());

        app.initAdsSdk(AppActivities.curApp(), "game1,banner1");
        run(10);
        assertTrue(SdkWrapper.getInstance().isInit());
        app.updatePrivacyStates();
        // After initialisation, the age-restricted preference reaches Unity as a nonbehavioral
        // metadata flag.
        assertEquals("metadata {user.nonbehavioral=true}", ShadowLog.getLogsForTag("UnityAds").get(0).msg);
    }
}
