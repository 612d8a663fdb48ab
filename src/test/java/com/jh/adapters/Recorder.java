package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig;

/** Records the calls a listener interface gets, as "name[args]"; helpers of the BidMachine, LevelPlay and Maticoo tests. */
final class Recorder implements InvocationHandler {
    final List<String> events = new ArrayList<>();

    <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
        return null;
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <C extends AdPlatConfig> C plat(C config, int platId, String ids) {
        config.platId = platId;
        config.adIdVals = ids;
        return config;
    }

    static AdzConfig adz(int adzType) {
        AdzConfig adz = new AdzConfig();
        adz.adzCode = "zone" + adzType;
        adz.adzType = adzType;
        return adz;
    }

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Messages logged so far that start with the given text. */
    static List<String> logged(String start) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Drops a singleton init manager, so the test starts with an SDK not yet initialised. */
    static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
