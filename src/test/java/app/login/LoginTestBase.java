/*
 * Shared setup for the login tests. Before each test it drops the LoginManager2 singleton, starts
 * AccountServer and stores its base URL and the login types "0,5" in shared preferences. It also
 * builds a live Activity for pages to attach to and records every listener call as a short string
 * in told. The helpers find pages by tag in the activity's decor view, press visible buttons by
 * their text, and poll the main looper until asynchronous answers land.
 */
package app.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AccountServer;

/** Starts the account server, points the app at it and records what the listener is told. */
public abstract class LoginTestBase {
    protected AccountServer server;
    protected Activity activity;
    protected final List<String> told = new ArrayList<>();

    @Before
    public void startLogin() throws Exception {
        // This discards any manager left over by an earlier test before the new server and
        // settings are in place.
        restartManager();
        server = AccountServer.start();
        SharedPreferencesUtil.getInstance().putString("account_base_url", server.getBaseUrl());
        SharedPreferencesUtil.getInstance().putString("login_types", "0,5");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback appends a short string built from its code or key, so onLoginFail("x",
        // "-3") adds "fail -3", and tests match these strings exactly.
        LoginNotifier.getInstance().setListener(new LoginNotifier.Listener() {
            public void onLoginSuccess() { told.add("login"); }
            public void onLoginFail(String msg, String code) { told.add("fail " + code); }
            public void onBindResult(String status) { told.add("bind " + status); }
            public void onSecurityPageResult(String status) { told.add("security " + status); }
            public void onTokenExpired() { told.add("expired"); }
            public void onCancellationInLoginPage() { told.add("cancel in page"); }
            public void onCancellationResult(String status) { told.add("cancel " + status); }
            public void onUploadSuccess(String key) { told.add("up " + key); }
            public void onUploadFail(String key) { told.add("up fail " + key); }
            public void onDownloadSuccess(String key, String data) { told.add("down " + key + "=" + data); }
            public void onDownloadFail(String key, String data) { told.add("down fail " + key); }
            public void onLogout() { told.add("logout"); }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A new LoginManager2, as after an app restart (the settings stay). */
    protected void restartManager() throws Exception {
        // The static field "jh" is set to null by reflection, so the next getInstance builds a new
        // manager while shared preferences are untouched.
        Field instance = LoginManager2.class.getDeclaredField("jh");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected LoginManager2 manager() {
        return LoginManager2.getInstance();
    }

    protected View page(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Runs the main looper until the condition holds (answers come from a worker thread). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds. Each round first runs the tasks posted to the main thread
        // and then checks the condition. After the deadline the assertion fails with "timed out",
        // and the short sleep gives the worker thread time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    protected void awaitTold(String what) throws InterruptedException {
        await(() -> told.contains(what));
    }

    /** Waits for the page to show a button with that text and clicks it. */
    protected void click(String tag, String text) throws InterruptedException {
        // The button exists only once the page and its action are set up, so this waits for it and
        // then looks it up again to click it.
        await(() -> button(tag, text) != null);
        button(tag, text).performClick();
    }

    private View button(String tag, String text) {
        ViewGroup page = (ViewGroup) page(tag);
        // A missing page leaves the loop unrun and the result null.
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // Only visible buttons count, so the hidden OK button of a page without an action is
            // never matched.
            if (child instanceof Button && child.getVisibility() == View.VISIBLE
                    && text.contentEquals(((Button) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /** Guest login from the login page, confirmed on the status page. */
    protected void guestLogin() throws InterruptedException {
        manager().login();
        click("loading_main_tag", "Play as guest");
        click("login_status_tag", "OK");
        // This confirms the clicks ended in a login, so later steps can rely on login data being
        // present.
        assertNotNull(manager().loginData);
    }

    protected long tracked(String event, String part) {
        // This counts "Analytics" log lines that start with the event name and a space and contain
        // part; an empty part matches every line of that event, as in
        // tracked("dbt_jh_login_dlg_show", "").
        return ShadowLog.getLogsForTag("Analytics").stream()
                .filter(item -> item.msg.startsWith(event + " ") && item.msg.contains(part)).count();
    }
}
