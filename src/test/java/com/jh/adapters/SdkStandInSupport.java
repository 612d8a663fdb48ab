package com.jh.adapters;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the BidMachine, LevelPlay and Maticoo tests share besides AdTestSupport. */
final class SdkStandInSupport {
    /** What the SDK stand-ins logged of the calls they got, starting with the given text. */
    static List<String> sdkLogged(String start) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Drops a singleton init manager, so the test starts with its SDK not yet initialised. */
    static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static BaseInitManager.InitListener initListener(final List<String> events) {
        return new BaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object data) {
                events.add("initSucceed");
            }

            @Override
            public void onInitFail(Object data) {
                events.add("initFail");
            }
        };
    }
}
