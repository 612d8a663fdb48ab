/*
 * Checks how DAUAdsApp registers its platform apps and routes configured ids to them, and when a
 * named delay-init switch is on. getAllAppPlatId fills the registry first; setConfigPlatIdApp then
 * stores values only for platform ids the registry knows.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DAUAdsAppTest {

    @Test
    public void appsAreRegisteredByPlatIdRoutedKeepTheirFirstValueAndStartTheirSdk() throws Exception {
        SdkStandInSupport.reset(ApplovinSdkManager.class);
        DAUAdsApp registry = new DAUAdsApp();
        registry.getAllAppPlatId();
        // One MaxAdsSdkProvider instance is registered under several ids, 256 and 259 among them.
        DAUAdsApp max = registry.getAllApps().get(256);
        assertTrue(max instanceof MaxAdsSdkProvider);
        assertEquals(max, registry.getAllApps().get(259));

        registry.setConfigPlatIdApp(25801, "appKey1,pid1", null); // ids above 10000 are divided by 100
        registry.setConfigPlatIdApp(257, "appKey2", null);
        // 25801 becomes 258 and is stored. 257 adds no second entry and 999 is ignored, so the map
        // holds one entry with the first value.
        registry.setConfigPlatIdApp(999, "unknown", null);
        assertEquals(1, registry.getAppsMap().size());
        assertEquals("appKey1,pid1", registry.getAppsMap().get(max));
        assertTrue(registry.getFastAppsMap().isEmpty());

        max.initAdsSdk(AppActivities.curApp(), registry.getAppsMap().get(max));
        run(10);
        assertTrue(ApplovinSdkManager.getInstance().isInit());
        // The SDK key is the part of the value before the comma.
        assertEquals("appKey1", AppLovinSdk.getInstance(AppActivities.curApp()).getSdkKey());
    }

    @Test
    public void specialDelayInitFollowsTheOnlineConfig() {
        DAUAdsApp registry = new DAUAdsApp();
        // Unset and "0" leave the switch off; "30" turns it on.
        assertFalse(registry.specialDelayInit("max_delay_init"));
        SharedPreferencesUtil.getInstance().putString("max_delay_init", "0");
        assertFalse(registry.specialDelayInit("max_delay_init"));
        SharedPreferencesUtil.getInstance().putString("max_delay_init", "30");
        assertTrue(registry.specialDelayInit("max_delay_init"));
    }
}
