/*
 * Checks, under Robolectric, how MintegralInitManager turns saved consent flags into SDK calls and
 * how it starts the SDK once for several callers. Each test gets a new manager through fresh(),
 * which clears the static singleton by reflection. The manager is then given a RecordingSdk that
 * logs every privacy, consent and init call as a string, in order. consent() writes the two
 * ConsentHelper flags into SharedPreferencesUtil before initSDK runs, so the manager sees them at
 * init time. listener() records success or failure for each named listener.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.ConsentHelper;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.SDKInitStatusListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MintegralInitManagerTest {
    /** What the manager pushes to the SDK. */
    static class RecordingSdk extends MBridgeSDK {
        /**
         * Entries are appended in call order, so assertions on the list check both which calls
         * happened and their sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void setUserPrivateInfoType(Context context, String key, int type) { calls.add(key + " " + type); }

        @Override
        public void setConsentStatus(Context context, int status) { calls.add("consent " + status); }

        @Override
        public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
            // The tests pass ids such as "app1,key1,unit1" and expect "init app1 key1", so appId
            // and appKey come from the first two comma-separated fields.
            calls.add("init " + config.get("appId") + " " + config.get("appKey"));
            // Records the call, then delegates to the real init, so recording is the only
            // behaviour added to the SDK.
            super.init(config, context, listener);
        }
    }

    /** A fresh manager, as in a new app process (the singleton outlives a test). */
    static MintegralInitManager fresh() throws Exception {
        // Clearing the static instance field makes getInstance() build a new manager, so init
        // state from an earlier test cannot leak in.
        Field instance = MintegralInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return MintegralInitManager.getInstance();
    }

    private RecordingSdk sdk;
    private MintegralInitManager manager;

    @Before
    public void setUp() throws Exception {
        manager = fresh();
        sdk = new RecordingSdk();
        // Injected before any initSDK call, so every SDK call of the test lands in this recorder.
        manager.setBridgeSDK(sdk);
    }

    /**
     * Sets the EEA and personal-ads flags that the manager reads when it pushes privacy settings;
     * call it before initSDK.
     */
    private void consent(boolean eea, boolean personalAds) {
        SharedPreferencesUtil.getInstance().putBoolean(ConsentHelper.KEY_LOCATION_EEA, eea);
        SharedPreferencesUtil.getInstance().putBoolean(ConsentHelper.KEY_ALLOW_PERSONAL_ADS, personalAds);
    }

    @Test
    public void initPushesConsentAndTellsEachListenerOnce() {
        consent(true, true);
        List<String> told = new ArrayList<>();
        manager.initSDK(AppActivities.curApp(), "app1,key1,unit1", listener(told, "first"));
        // The second call with the same ids must not start the SDK again: sdk.calls keeps a single
        // init entry, yet each listener is still told once.
        manager.initSDK(AppActivities.curApp(), "app1,key1,unit1", listener(told, "second"));
        AdTestSupport.run(0);

        // In the EEA with personal ads allowed, the private-info type is 1 and the consent status
        // is 1, both pushed before init.
        assertEquals(Arrays.asList("authority_all_info 1", "consent 1", "init app1 key1"), sdk.calls);
        assertTrue(manager.isInit());
        assertEquals(Arrays.asList("first inited", "second inited"), told);
    }

    @Test
    public void consentFollowsTheSettings() throws Exception {
        // In the EEA without personal ads, both privacy values become 0 and are still pushed ahead
        // of init.
        consent(true, false);
        // A null listener is passed here, and the test expects initSDK to go ahead with it.
        manager.initSDK(AppActivities.curApp(), "app1,key1", null);
        assertEquals(Arrays.asList("authority_all_info 0", "consent 0", "init app1 key1"), sdk.calls);

        // Calling setUp again swaps in a new manager and an empty recorder, so the second case
        // starts as a new process would.
        setUp();
        consent(false, true);
        manager.initSDK(AppActivities.curApp(), "app1,key1", null);
        // Outside the EEA, init is the only call pushed, whatever the personal-ads flag says.
        assertEquals(Collections.singletonList("init app1 key1"), sdk.calls);
    }

    private static BaseInitManager.InitListener listener(final List<String> told, final String name) {
        return new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object data) { told.add(name + " inited"); }

            @Override
            public void onInitFail(Object data) { told.add(name + " failed"); }
        };
    }
}
