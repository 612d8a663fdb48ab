/*
 * Drives the library end to end in one Robolectric test, the way a host game would, and prints the
 * results instead of asserting them. run starts an activity and two local servers, stores their
 * base URLs in shared preferences, and then runs ads, login and pay in that order, stopping the
 * servers in every case. Ad requests advance the paused main looper with idle. Login and pay use
 * await, which alternates looper idling with short sleeps until a flag set by a callback becomes
 * true or ten seconds pass.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.common.ad.googlepay.NetCallback;
import com.common.ad.googlepay.PayNetUtil;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;
import com.common.ad.googlepay.version.GooglePayVersion6;
import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.adapters.BaseAdsAdapter;
import com.jh.adapters.DAUAdsApp;
import com.jh.adapters.MaxBannerC2S;
import com.jh.adapters.MaxHotSplashAdapter;
import com.jh.adapters.MaxInterstitialAdapter;
import com.jh.adapters.MaxRewardedVideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.login.LoginManager2;
import app.login.LoginNotifier;
import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig;
import config.InterBannerConfig;
import config.PlatformConfig;
import server.AccountServer;
import server.PayServer;

/**
 * The host app's part, under Robolectric: starts an Activity and the two stand-in servers, then
 * drives the library the way a game does and prints what comes back.
 * Run it with: mvn -B -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The game's ad listener: prints each event of one ad. */
    static class Printer implements listener.AdListener, listener.VideoAdListener, manager.AdViewManager, listener.SplashListener {
        /**
         * The label put in front of each printed line, so the output of different ads can be told
         * apart.
         */
        private final String ad;

        Printer(String ad) {
            this.ad = ad;
        }

        private void print(String event) {
            System.out.println("[" + ad + "] " + event);
        }

        public void onRequestAdSuccess(double price) { print("loaded, price " + price); }
        public void onRequestAdFail(String msg) { print("failed: " + msg); }
        public void onBidPrice(double price) { print("bid " + price); }
        public void onShowAd() { print("shown"); }
        public void onShowAdError(int code, String msg) { print("show error " + code + " " + msg); }
        public void onClickAd() { print("clicked"); }
        public void onCloseAd() { print("closed"); }
        public void onVideoStarted() { print("video started"); }
        public void onVideoCompleted() { print("video completed"); }
        public void onVideoRewarded(String reward) { print("rewarded"); }
        public void onCloseVideoAd() { print("video closed"); }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountServer accountServer = AccountServer.start();
        PayServer payServer = PayServer.start();
        SharedPreferencesUtil.getInstance().putString("account_base_url", accountServer.getBaseUrl());
        SharedPreferencesUtil.getInstance().putString("pay_base_url", payServer.getBaseUrl());
        SharedPreferencesUtil.getInstance().putString("login_types", "0");
        try {
            ads(activity);
            login(activity);
            pay(activity);
        } finally {
            accountServer.stop();
            payServer.stop();
        }
    }

    private void ads(Activity activity) {
        DAUAdsApp apps = DAUAdsApp.getInstance();
        // Fills the registry first, then sets ids for three platforms, before each registered app
        // is initialised with its id string.
        apps.getAllAppPlatId();
        apps.setConfigPlatIdApp(256, "max_sdk_key", null);
        apps.setConfigPlatIdApp(642, "unity_game_id", null);
        apps.setConfigPlatIdApp(870, "bidmachine_source_id", null);
        // getAppsMap maps each app object to the id string passed to its init.
        for (Map.Entry<DAUAdsApp, String> app : apps.getAppsMap().entrySet()) {
            app.getKey().initAdsSdk(AppActivities.curApp(), app.getValue());
            System.out.println("[apps] init " + app.getKey().getClass().getSimpleName());
        }
        // Lets the initialisation work queued on the main looper run before any ad is requested.
        idle(10);

        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        MaxBannerC2S banner = new MaxBannerC2S(container, activity, plat(new AdConfig2(), 859, "max_banner", 0.002),
                adz("banner1", AdzConfig.ADZ_TYPE_BANNER), new Printer("banner"));
        requestAndShow(banner);
        // After show, the banner is the container's first child, so its Printer reports this
        // click.
        container.getChildAt(0).performClick();

        requestAndShow(new MaxInterstitialAdapter(activity, plat(new InterBannerConfig(), 760, "max_inter", 0.005),
                adz("inter1", AdzConfig.ADZ_TYPE_INTERSTITIAL), new Printer("interstitial")));
        requestAndShow(new MaxRewardedVideoAdapter(activity, plat(new AdPlatConfig(), 760, "max_video", 0.01),
                adz("video1", AdzConfig.ADZ_TYPE_VIDEO), new Printer("rewarded video")));
        requestAndShow(new MaxHotSplashAdapter(new FrameLayout(activity), activity, plat(new PlatformConfig(), 760, "max_splash", 0.004),
                adz("splash1", AdzConfig.ADZ_TYPE_SPLASH), new Printer("splash")));
    }

    /**
     * Shows the ad only when the request is accepted; the two 300 ms idles give the load callbacks
     * and then the show callbacks time to run on the looper.
     */
    private void requestAndShow(BaseAdsAdapter<?> adapter) {
        if (adapter.requestAd()) {
            idle(300);
            adapter.showAd();
            idle(300);
        }
    }

    private void login(Activity activity) throws InterruptedException {
        // A single-element array is used because the anonymous listener can only capture
        // effectively final locals; either callback sets it, which ends the await.
        final boolean[] done = new boolean[1];
        LoginNotifier.getInstance().setListener(new LoginNotifier.Listener() {
            public void onLoginSuccess() {
                System.out.println("[login] success");
                done[0] = true;
            }

            public void onLoginFail(String msg, String code) {
                System.out.println("[login] failed " + code + " " + msg);
                done[0] = true;
            }
        });
        LoginManager2 manager = LoginManager2.getInstance();
        manager.login();
        // click waits for each page to show its button, so these taps follow the login screens in
        // order.
        click(activity, "loading_main_tag", "Play as guest");
        click(activity, "login_status_tag", "OK");
        await(() -> done[0]);
        // Printed after either outcome, so it shows whatever state the login reached.
        System.out.println("[login] state " + manager.getLoginState() + ", user " + manager.getUserId());
    }

    private void pay(Activity activity) throws InterruptedException {
        // Two flags, one per asynchronous step, so the subscription query starts only after the
        // purchase query has answered.
        final boolean[] done = new boolean[2];
        new GooglePayVersion6().queryPurchases(new BillingClient(), new QueryPurchasesRunnableListener() {
            public boolean subscriptionsSupported() {
                return true;
            }

            public void queryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
                System.out.println("[pay] purchases: code " + result.getResponseCode() + ", " + purchases.size() + " purchases");
                done[0] = true;
            }
        });
        await(() -> done[0]);
        // Queries the subscription status of one product token; only the first entry of the
        // response is printed.
        PayNetUtil.querySubsStatus(Arrays.asList(new QuerySubsRequest.QueryItem("vip_month", "token1")), new NetCallback<QuerySubsResponse>() {
            public void onSuccess(QuerySubsResponse response) {
                System.out.println("[pay] subscription status: " + response.getSpList().get(0).getProductId()
                        + " active " + response.getSpList().get(0).isActive());
                done[1] = true;
            }

            public void onFailed(String code, String msg) {
                System.out.println("[pay] subscription status failed " + code + " " + msg);
                done[1] = true;
            }
        });
        await(() -> done[1]);
    }

    /**
     * Fills the shared platform fields on any config subclass and returns it typed as that
     * subclass, so each adapter constructor gets its exact parameter type.
     */
    private static <C extends AdPlatConfig> C plat(C config, int platId, String adIdVals, double price) {
        config.platId = platId;
        config.adIdVals = adIdVals;
        config.price = price;
        return config;
    }

    private static AdzConfig adz(String code, int type) {
        AdzConfig adzConfig = new AdzConfig();
        adzConfig.adzCode = code;
        adzConfig.adzType = type;
        return adzConfig;
    }

    /**
     * Advances the paused main looper's clock by millis and runs the tasks that fall due in that
     * span, so delayed callbacks fire.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: server answers come from a worker thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline: when it passes, the method returns without an error and the caller
        // carries on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives answers from worker threads time to post to the looper.
            Thread.sleep(5);
        }
    }

    /** Waits for the page to show a button with that text and clicks it, as a player would. */
    private static void click(Activity activity, String tag, String text) throws InterruptedException {
        final Button[] button = new Button[1];
        // The assignment inside the condition keeps the button that was found, so it can be
        // clicked after the wait.
        await(() -> (button[0] = find(activity.getWindow().getDecorView().findViewWithTag(tag), text)) != null);
        System.out.println("[login] click \"" + text + "\"");
        button[0].performClick();
    }

    /**
     * Searches only the direct children of the tagged page. Returns null when the page is absent,
     * is not a ViewGroup, or has no visible button whose text equals text.
     */
    private static Button find(View page, String text) {
        if (page instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                View child = ((ViewGroup) page).getChildAt(i);
                // contentEquals compares against the CharSequence that getText returns without
                // converting it to a String first.
                if (child instanceof Button && child.getVisibility() == View.VISIBLE && text.contentEquals(((Button) child).getText())) {
                    return (Button) child;
                }
            }
        }
        return null;
    }
}
