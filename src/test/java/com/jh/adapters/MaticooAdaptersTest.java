/*
 * Robolectric tests of MaticooInitManager, MaticooVideoAdapter and MaticooInterstitialAdapter,
 * with the init manager's singleton reset before each test. The init tests check which listeners
 * hear success or failure and which calls the SDK logged. The adapter tests drive request, show
 * and SDK callbacks through the main looper and compare the ordered events that AdTestSupport
 * records. They also check that a show error is reported once per load.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static com.jh.adapters.SdkStandInSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.video.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import config.AdPlatConfig;
import config.InterBannerConfig;

/** MaticooInitManager, the rewarded video adapter MaticooVideoAdapter and MaticooInterstitialAdapter. */
@RunWith(RobolectricTestRunner.class)
public class MaticooAdaptersTest {
    private final AdTestSupport listener = new AdTestSupport();

    @Before
    public void setUp() throws Exception {
        reset(MaticooInitManager.class);
    }

    @Test
    public void initPassesAppKeyAndEeaConsentAndTellsEveryListener() {
        SharedPreferencesUtil.getInstance().putBoolean("consent_location_eea", true);
        Activity activity = activity();
        BaseInitManager.InitListener initListener = initListener(listener.events);
        // An activity already exists from the line above, so this call made with the application
        // context succeeds too, unlike in the next test.
        MaticooInitManager.getInstance().initSDK(AppActivities.curApp(), "key1,pid1", initListener);
        MaticooInitManager.getInstance().initSDK(activity, "key1,pid1", initListener);
        run(10);
        assertEquals(Arrays.asList("initSucceed", "initSucceed"), listener.events);
        // The two initSDK calls start the SDK once, with key1 taken from the first id, yet both
        // listeners hear success. With the EEA flag set, consent is set to false.
        assertEquals(1, sdkLogged("init key1").size());
        assertEquals(Arrays.asList("setGDPRConsent false"), sdkLogged("setGDPRConsent"));
    }

    @Test
    public void initFailsWithoutALiveActivityAndSetsNoConsentOutsideTheEea() throws Exception {
        BaseInitManager.InitListener initListener = initListener(listener.events);
        MaticooInitManager.getInstance().initSDK(AppActivities.curApp(), "key2", initListener);
        run(10);
        // Resets the manager after the failed start, so the next call begins with a fresh manager.
        reset(MaticooInitManager.class);
        MaticooInitManager.getInstance().initSDK(activity(), "key2", initListener);
        run(10);
        assertEquals(Arrays.asList("initFail", "initSucceed"), listener.events);
        assertTrue(sdkLogged("setGDPRConsent").isEmpty());
    }

    private MaticooVideoAdapter video(String ids) {
        // Platform 258, adz type 4 and a configured price of 0, which a load reports as 0.0.
        return new MaticooVideoAdapter(activity(), plat(new AdPlatConfig(), 258, ids, 0), adz("video1", 4), listener);
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndClosesLater() {
        // Ids without a placement are refused at once.
        assertFalse(video("key1").requestAd());
        MaticooVideoAdapter adapter = video("key1,video1");
        assertTrue(adapter.requestAd());
        run(10);
        assertEquals(Arrays.asList("success 0.0"), listener.events);
        adapter.showAd();
        run(10);
        assertEquals(Arrays.asList("started", "rewarded", "completed"), listener.events.subList(1, 4));
        // The close is not yet reported 10 ms after the show; it arrives within the next 150 ms.
        assertEquals(4, listener.events.size());
        run(150);
        assertEquals("closeVideo", listener.events.get(4));
    }

    @Test
    public void rewardedVideoReportsOneShowErrorPerLoad() {
        MaticooVideoAdapter adapter = video("key1,video2");
        for (int load = 1; load <= 2; load++) {
            adapter.requestAd();
            run(10);
            // Shows the loaded ad three times directly on the SDK class. Only one showError 2002
            // is expected for each load, so the count equals the load number.
            RewardedVideoAd.showAd("video2");
            RewardedVideoAd.showAd("video2");
            RewardedVideoAd.showAd("video2");
            run(200);
            assertEquals(load, Collections.frequency(listener.events, "showError 2002"));
        }
    }

    private MaticooInterstitialAdapter inter(String ids) {
        return new MaticooInterstitialAdapter(activity(), plat(new InterBannerConfig(), 258, ids, 0), adz("inter1", 2), listener);
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndCloses() throws Exception {
        MaticooInterstitialAdapter adapter = inter("key1,inter1");
        assertTrue(adapter.requestAd());
        run(10);
        adapter.showAd();
        run(5);
        ((InterstitialAdListener) field(adapter, "mInterstitialAdListener")).onAdClicked("inter1");
        // The click is fed to the adapter's SDK listener directly, after the close, and is still
        // reported last.
        assertEquals(Arrays.asList("success 0.0", "show", "close", "click"), listener.events);
    }

    @Test
    public void interstitialRequestFailsWhenTheSdkFailsToStart() {
        assertTrue(inter("key1,inter3").requestAd());
        // The request returned true while the SDK was still starting; the init failure then fails
        // it with the SDK's message appended.
        MaticooInitManager.getInstance().OnInitFaile("no network");
        run(10);
        assertEquals(Arrays.asList("fail init fail no network"), listener.events);
    }

    @Test
    public void interstitialDisplayFailureReportedAndClosedOncePerLoad() {
        MaticooInterstitialAdapter adapter = inter("key1,inter2");
        adapter.requestAd();
        run(10);
        adapter.showAd();
        InterstitialAd.showAd("inter2");
        InterstitialAd.showAd("inter2");
        run(10);
        // The adapter's own show gives show and close. The first direct SDK show adds one
        // showError 0 with its close, and the second adds nothing.
        assertEquals(Arrays.asList("success 0.0", "show", "close", "showError 0", "close"),
                listener.events);
    }
}
