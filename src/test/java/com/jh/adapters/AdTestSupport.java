/*
 * Holds the helpers the adapter tests share. One object serves as every listener an adapter needs
 * and records each callback as a short string. Static helpers build activities, platform and slot
 * configs and MAX ads, and read back logged analytics events. run advances the main looper's clock
 * so delayed posts fire. field reads a private field by name from the object's class or from the
 * nearest superclass that declares it.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig;

/** A caller's listener that records what it hears, plus what the MAX tests share. */
class AdTestSupport implements listener.AdListener, listener.VideoAdListener, manager.AdViewManager, listener.SplashListener {
    /**
     * Callbacks in call order. Prices are appended as doubles, so 2.5 reads "success 2.5" and 0
     * reads "bid 0.0".
     */
    final List<String> events = new ArrayList<>();

    public void onRequestAdSuccess(double price) { events.add("success " + price); }
    public void onRequestAdFail(String msg) { events.add("fail " + msg); }
    public void onBidPrice(double price) { events.add("bid " + price); }
    public void onShowAd() { events.add("show"); }
    /**
     * Only the code is kept; the message is dropped.
     */
    public void onShowAdError(int code, String msg) { events.add("showError " + code); }
    public void onClickAd() { events.add("click"); }
    public void onCloseAd() { events.add("close"); }
    public void onVideoStarted() { events.add("started"); }
    public void onVideoCompleted() { events.add("completed"); }
    public void onVideoRewarded(String reward) { events.add("rewarded"); }
    public void onCloseVideoAd() { events.add("closeVideo"); }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the three fields and returns the same config typed as passed, so it works for AdConfig2
     * as well as AdPlatConfig.
     */
    static <C extends AdPlatConfig> C plat(C config, int platId, String adIdVals, double price) {
        config.platId = platId;
        config.adIdVals = adIdVals;
        config.price = price;
        return config;
    }

    static AdzConfig adz(String code, int type) {
        AdzConfig adzConfig = new AdzConfig();
        adzConfig.adzCode = code;
        adzConfig.adzType = type;
        return adzConfig;
    }

    static void run(long millis) {
        // Idles the main looper for the given span, running the posts due within it; run(5000),
        // for example, lets a video play through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The analytics events of that name, as logged. */
    static List<String> logged(String event) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Matches the event name followed by a space, so "pay" does not also match
            // "pay_flow_show".
            if (item.msg.startsWith(event + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** A loaded MAX ad as another network inside MAX would answer it. */
    static MaxAd ad(String unitId, final String network, final double revenue) {
        // Overrides only the network name and the revenue; the null second argument goes straight
        // to the constructor.
        return new MaxAd(unitId, null) {
            @Override
            public String getNetworkName() { return network; }

            @Override
            public double getRevenue() { return revenue; }
        };
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // Walks up from the runtime class to the first class that declares the name. If none does,
        // the loop stops at the top class, and getDeclaredField there throws NoSuchFieldException.
        while (type.getSuperclass() != null && java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(d -> d.getName().equals(name))) {
            type = type.getSuperclass();
        }
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
        // uses the value.
        return (T) f.get(owner);
    }
}
