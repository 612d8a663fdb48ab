/*
 * End-to-end Robolectric tests of LoginManager2 against the local account server that
 * LoginTestBase starts. Each test drives the manager through its public calls and page buttons,
 * then checks the login state, the token, the pages left on screen, what the listener was told and
 * the analytics log lines. Server answers arrive on a worker thread, so checks wait through await
 * or awaitTold while the main looper runs. restartManager drops the singleton to mimic an app
 * restart while stored settings stay.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.account.bean.LoginDateBean;
import com.common.common.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.login.BaseLoginAdapter;
import login.TuLoginOnly;

@RunWith(RobolectricTestRunner.class)
public class LoginManager2Test extends LoginTestBase {

    /**
     * The guest flow goes through "Play as guest" on the login page and then OK on the status
     * page; afterwards the state is 1, the login page is gone and one success event carries the
     * guest's name.
     */
    @Test
    public void guestLoginFromTheLoginPage() throws Exception {
        manager().login();
        click("loading_main_tag", "Play as guest");
        click("login_status_tag", "OK");

        assertEquals(1, manager().getLoginState());
        assertFalse(manager().getToken().isEmpty());
        assertEquals(manager().getUserId(), manager().getLoginData().getUserId());
        assertTrue(told.contains("login"));
        assertNull(page("loading_main_tag"));
        assertTrue(tracked("dbt_jh_login_success", "name=游客") == 1);
    }

    @Test
    public void storedTokenLogsInAutomaticallyAndAnUnknownOneFails() throws Exception {
        // The token stored by the first login lets a fresh manager log in with no clicks, recorded
        // under the name "auto".
        guestLogin();
        String userId = manager().getUserId();
        restartManager();
        manager().login();
        await(() -> manager().getLoginState() == 1);
        assertEquals(userId, manager().getUserId());
        assertTrue(manager().isSameUser());
        assertTrue(tracked("dbt_jh_login_success", "name=auto") == 1);

        restartManager();
        // A token the server never issued ends in failure code -3 and leaves no login data.
        SharedPreferencesUtil.getInstance().putString("dbt_login_token", "not-issued");
        manager().login();
        awaitTold("fail -3");
        assertNull(manager().loginData);
    }

    @Test
    public void loginWithoutUiAndWithAuth() throws Exception {
        // A login without UI shows no status page, and a later loginWithAuth with "-1" reuses the
        // stored token instead of issuing a new one.
        manager().loginWithoutUi("0", false);
        await(() -> manager().getLoginState() == 1);
        assertNull(page("login_status_tag"));
        String token = manager().getToken();

        restartManager();
        manager().loginWithAuth("-1", "", "");
        await(() -> manager().getLoginState() == 1);
        assertEquals(token, manager().getToken());
    }

    @Test
    public void logoutClearsLoginAndAFailedOneShowsAToast() throws Exception {
        guestLogin();
        // Logging out sets the state to 0 and closes the security page; a second logout, with no
        // one logged in, ends in the failure toast.
        manager().showUserInfo(false);
        manager().registerLogoutCallback();
        awaitTold("logout");
        assertEquals(0, manager().getLoginState());
        assertNull(page("user_security_tag"));

        manager().registerLogoutCallback();
        await(() -> "Failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountCancellationInAndOutOfTheLoginPage() throws Exception {
        guestLogin();
        // With the UI on, cancellation clears the token and opens the success page; with the UI
        // off, the listener gets status 1; with the server stopped, it gets status 0.
        manager().requestAccountCancel();
        awaitTold("cancel in page");
        assertEquals("", manager().getToken());
        assertNotNull(page("cancellation_success_tag"));

        guestLogin();
        manager().getPageManager().setUiEnabled(false);
        manager().requestAccountCancel();
        awaitTold("cancel 1");

        server.stop();
        manager().requestAccountCancel();
        awaitTold("cancel 0");
    }

    @Test
    public void gameDataNeedsUserDataAndComesBackAsUploaded() throws Exception {
        // Without a login both transfers fail at once, which is why these checks do not wait.
        manager().uploadGameInfo("save", "level 3");
        manager().downloadGameInfo("save");
        assertTrue(told.contains("up fail save") && told.contains("down fail save"));

        guestLogin();
        manager().uploadGameInfo("save", "level 3");
        awaitTold("up save");
        manager().downloadGameInfo("save");
        awaitTold("down save=level 3");
    }

    @Test
    public void securityPageAndTokenExpiry() throws Exception {
        // With no one logged in, asking for the security page opens nothing.
        manager().showUserInfo(true);
        assertNull(page("user_security_tag"));

        guestLogin();
        manager().showUserInfo(true);
        // Child 1 is the message view, which SecurityPageView fills with the open id of each
        // linked account.
        TextView accounts = (TextView) ((ViewGroup) page("user_security_tag")).getChildAt(1);
        assertTrue(accounts.getText().toString().contains(manager().getAccountInfoList().get(0).getOpenId()));

        // Token expiry tells the listener, resets the state to 0, closes the security page and
        // opens the offsite page.
        manager().onTokenExpired();
        assertTrue(told.contains("expired"));
        assertEquals(0, manager().getLoginState());
        assertNull(page("user_security_tag"));
        assertNotNull(page("login_offsite_tag"));
    }

    @Test
    public void stateQueriesAndSameUserAfterReLogin() throws Exception {
        assertEquals(0, manager().getLoginState());
        guestLogin();
        assertTrue(manager().getUserInfoJson().contains(manager().getUserId()));
        assertEquals(manager().getToken(), manager().getLoginData().getToken());

        // A login without UI with the second argument true sets the state back to 0 at once; the
        // same user then comes back.
        manager().loginWithoutUi("0", true);
        assertEquals(0, manager().getLoginState());
        await(() -> manager().getLoginState() == 1);
        assertTrue(manager().isSameUser());
    }

    @Test
    public void tuLoginOnlyRunsTheGuestFlow() throws Exception {
        // TuLoginOnly starts the guest flow directly, so only the OK on the status page remains.
        new TuLoginOnly().onLoginUpdate("", "");
        click("login_status_tag", "OK");
        assertEquals(1, manager().getLoginState());
    }

    @Test
    public void activityResultReachesThePendingAdapterOnce() {
        // An array lets the anonymous adapter count its calls; the second result must not reach
        // it, so the pending adapter is dropped after the first.
        int[] results = {0};
        manager().setPendingAdapter(new BaseLoginAdapter() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { results[0]++; }
            public int getType() { return 0; }
            public int getSubType() { return 0; }
            public String getTag() { return "test"; }
        });
        manager().onActivityResult(1, 0, null);
        manager().onActivityResult(1, 0, null);
        assertEquals(1, results[0]);
    }

    @Test
    public void withoutNetworkTheLoginFailsWithMinusOne() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login fails with code -1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager().loginWithoutUi("0", true);
        awaitTold("fail -1");
    }

    @Test
    public void aSecondLoginWhileOneRunsIsDropped() throws Exception {
        // The second login call while the first is still running is dropped, so the page-show
        // event is logged once; after the page closes, a new login shows it again.
        manager().login();
        manager().login();
        await(() -> page("loading_main_tag") != null);
        assertEquals(1, tracked("dbt_jh_login_dlg_show", ""));

        manager().closeLoginPage();
        manager().login();
        await(() -> page("loading_main_tag") != null);
        assertEquals(2, tracked("dbt_jh_login_dlg_show", ""));
    }

    @Test
    public void aLoginThatStartsNothingLeavesTheStateAsItWas() throws Exception {
        // Type "9" starts nothing, so each of these calls leaves the state at 1, as does a login
        // without UI after the activity has finished.
        guestLogin();
        manager().loginWithAuth("9", "", "");
        assertEquals(1, manager().getLoginState());
        manager().showLoginPage(false);
        assertEquals(1, manager().getLoginState());
        manager().loginWithoutUi("9", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager().getLoginState());
        activity.finish();
        manager().loginWithoutUi("0", false);
        assertEquals(1, manager().getLoginState());
    }

    @Test
    public void dataWithoutAnAccountListOpensNoSecurityPage() {
        // Login data with no account list opens no security page.
        manager().loginData = new LoginDateBean();
        manager().showUserInfo(true);
        assertNull(page("user_security_tag"));
    }

    /**
     * An adapter whose login update fails at once with the given code.
     */
    private BaseLoginAdapter failingWith(String code) {
        return new BaseLoginAdapter() {
            public void onLoginUpdate(String oldAccount, String newAccount) { handleLoginFail("no", code); }
            public int getType() { return 0; }
            public int getSubType() { return 0; }
            public String getTag() { return "test"; }
        };
    }

    @Test
    public void withNoLiveActivityALoginStillEndsAndIsReported() throws Exception {
        guestLogin();
        restartManager();
        // With the activity finished, loginWithAuth still reaches state 1; with the UI off, a
        // failure still reaches the listener.
        activity.finish();
        manager().loginWithAuth("-1", "", "");
        await(() -> manager().getLoginState() == 1);

        manager().getPageManager().setUiEnabled(false);
        failingWith("-3").onLoginUpdate("", "");
        awaitTold("fail -3");
    }

    @Test
    public void aDirectLoginRefusedAgainEndsInAFailure() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "{\"code\":\"-4\",\"msg\":\"exists\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // This points the manager at a server that refuses every request with code -4.
        SharedPreferencesUtil.getInstance().putString("account_base_url",
                "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        manager().getPageManager().setUiEnabled(false);
        // The counter shows that the -4 failure makes exactly one request of its own, which is
        // refused, so the login ends with fail -4.
        failingWith("-4").onLoginUpdate("", "");
        awaitTold("fail -4");
        refusing.stop(0);
        assertEquals(1, asked.get());
    }
}
