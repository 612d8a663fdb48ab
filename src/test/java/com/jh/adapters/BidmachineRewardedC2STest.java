/*
 * Tests the BidMachine rewarded adapter through bid, auction result, load, show and finish, and
 * checks the registry entry for platform 870. setUp resets the BidMachineSdk singleton so each
 * test starts uninitialized, and the calls made to it are read back with sdkLogged. Before the SDK
 * is initialized getBidRequest returns null. Once the looper has been idled the SDK reports init,
 * and a bid request follows.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.*;
import static com.jh.adapters.SdkStandInSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.report.ReportManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class BidmachineRewardedC2STest {
    private final AdTestSupport listener = new AdTestSupport();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset(BidMachineSdk.class);
        activity = activity();
    }

    private BidmachineRewardedC2S adapter(String ids) {
        return new BidmachineRewardedC2S(activity, plat(new AdPlatConfig(), 870, ids, 0), adz("video1", 4), listener);
    }

    @Test
    public void bidsLoadsShowsRewardsAndPassesTheAuctionOutcome() {
        BidmachineRewardedC2S adapter = adapter("src1");
        assertNull(adapter.getBidRequest());
        run(10);
        assertTrue(BidMachineSdk.getInstance().isInit());
        assertNotNull(adapter.getBidRequest());
        run(10);
        assertEquals(Arrays.asList("bid 1.0"), listener.events);

        // A won auction reaches the SDK as notifyMediationWin for the source id with "video"
        // appended.
        adapter.receiveBidResult(true, 0.5, "other", null);
        assertEquals(1, sdkLogged("notifyMediationWin src1video").size());
        assertTrue(adapter.requestAd());
        run(10);
        assertTrue(listener.events.get(1).startsWith("success"));
        // The creative id of the loaded ad is recorded in ReportManager2 under the source id.
        assertEquals("src1video-creative", ReportManager2.getInstance().getCreativeId("src1"));

        adapter.showAd();
        run(10);
        // The entries after bid and success, at positions 2 through 5.
        assertEquals(Arrays.asList("started", "completed", "rewarded", "closeVideo"), listener.events.subList(2, 6));
    }

    @Test
    public void showErrorReportedOnceAndLossPassedOnlyWhileTheRequestLives() {
        // The SDK is initialized here, before the adapter exists.
        BidMachineSdk.getInstance().initSDK(activity, "src2", null);
        run(10);
        BidmachineRewardedC2S adapter = adapter("src2");
        adapter.getBidRequest();
        run(10);
        adapter.requestAd();
        run(10);
        adapter.showAd();
        run(10);
        // After the first show has closed, the two further shows add a single showError 108, so
        // the list ends at 7 entries.
        adapter.showAd();
        adapter.showAd();
        run(10);
        assertEquals(Arrays.asList("closeVideo", "showError 108"), listener.events.subList(5, 7));
        assertEquals(7, listener.events.size());

        // The loss before finish is passed to the SDK and the one after finish is not, which
        // leaves exactly one notifyMediationLoss.
        adapter.receiveBidResult(false, 2, "other", null);
        adapter.finish();
        adapter.receiveBidResult(false, 2, "other", null);
        assertEquals(1, sdkLogged("notifyMediationLoss").size());
    }

    @Test
    public void plat870IsAFastAppWhoseInitAndPrivacyReachBidMachine() {
        DAUAdsApp registry = new DAUAdsApp();
        registry.getAllAppPlatId();
        DAUAdsApp app = registry.getAllApps().get(870);
        assertTrue(app instanceof AdsAppPlat870);
        // 87012 is above 10000, so it is divided by 100 to reach 870. The value is kept in the
        // fast-apps map exactly as passed.
        registry.setConfigPlatIdApp(87012, "src3", null);
        assertSame("src3", registry.getFastAppsMap().get(app));

        app.updatePrivacyStates();
        // With no consent preferences set, nothing about GDPR reaches the SDK.
        assertTrue(sdkLogged("setSubjectToGDPR").isEmpty());
        app.initAdsSdk(AppActivities.curApp(), "src3");
        run(10);
        assertEquals(1, sdkLogged("initialize src3").size());
        assertTrue(BidMachineSdk.getInstance().isInit());

        // Once the user is in the EEA and allows personal ads, the update sends both
        // subject-to-GDPR and the consent config as true.
        SharedPreferencesUtil.getInstance().putBoolean("consent_location_eea", true);
        SharedPreferencesUtil.getInstance().putBoolean("consent_allow_personal_ads", true);
        app.updatePrivacyStates();
        assertEquals(1, sdkLogged("setSubjectToGDPR true").size());
        assertEquals(1, sdkLogged("setConsentConfig true").size());
    }
}
