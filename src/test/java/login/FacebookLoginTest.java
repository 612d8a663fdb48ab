/*
 * Tests Facebook sign-in, binding and unbinding through the shared login harness, which supplies
 * manager, told, click, await and the account server. The tests use adapter "5" as the Facebook
 * login type. Bind and unbind report their results as told entries such as "bind 1" or "security
 * -5", and each test waits for the expected entry before it asserts.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.account.bean.LoginAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.login.LoginTestBase;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest extends LoginTestBase {

    /**
     * Returns the first linked account whose open id does not begin with guest_, or null when only
     * guest accounts are linked.
     */
    private String facebookId() {
        for (LoginAccountInfo info : manager().getAccountInfoList()) {
            if (!info.getOpenId().startsWith("guest_")) {
                return info.getOpenId();
            }
        }
        return null;
    }

    private void bind() throws Exception {
        manager().getAdapter("5").onEvent("", "");
        // Waits for either bind outcome, success or linked to another user, so one helper serves
        // both kinds of test.
        await(() -> told.contains("bind 1") || told.contains("bind -4"));
    }

    @Test
    public void loginFromThePageWithALinkedAccount() throws Exception {
        guestLogin();
        String userId = manager().getUserId();
        bind();
        manager().registerLogoutCallback();
        // Logs out so that the next login goes through the page with the bound Facebook account.
        awaitTold("logout");

        manager().login();
        click("loading_main_tag", "Facebook");
        click("login_status_tag", "OK");
        assertEquals(1, manager().getLoginState());
        // The Facebook login must restore the same user that the guest account had.
        assertEquals(userId, manager().getUserId());
        assertEquals(1, tracked("dbt_jh_login_success", "name=Facebook"));
    }

    @Test
    public void bindLinksTheAccount() throws Exception {
        guestLogin();
        bind();
        assertTrue(told.contains("bind 1"));
        assertEquals(2, manager().getAccountInfoList().size());
        assertEquals("Account linked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserOffThePageLogsInDirectlyAndCantBeBoundElsewhere() throws Exception {
        manager().loginWithoutUi("5", true);
        await(() -> manager().getLoginState() == 1);
        assertNotNull(facebookId());

        manager().loginWithoutUi("0", true);
        // Waits for a second login entry, which shows that the guest login finished after the
        // Facebook one.
        await(() -> told.stream().filter("login"::equals).count() == 2);
        bind();
        // The Facebook account already belongs to the first user, so binding it to the guest is
        // refused with -4.
        assertTrue(told.contains("bind -4"));
        assertEquals("This account is linked to another user.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindAfterConfirmation() throws Exception {
        guestLogin();
        bind();
        String openId = facebookId();
        manager().getAdapter("5").onLoginEvent(openId, openId, "Unlink Facebook?");
        click("login_un_bind", "OK");
        awaitTold("security 1");
        assertEquals(1, manager().getAccountInfoList().size());

        // A second unlink of the same account is expected to fail with -5.
        manager().getAdapter("5").onLoginEvent(openId, openId, "Unlink Facebook?");
        click("login_un_bind", "OK");
        awaitTold("security -5");

        // With the server stopped the unlink request cannot complete, and the expected result code
        // is 0.
        server.stop();
        manager().getAdapter("5").onLoginEvent(openId, openId, "Unlink Facebook?");
        click("login_un_bind", "OK");
        awaitTold("security 0");
    }

    @Test
    public void cancelledOrFailedSignInGoesToTheFailView() throws Exception {
        for (int resultCode : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER}) {
            // Clearing told on each pass means only this attempt's fail entry is compared.
            told.clear();
            manager().login();
            click("loading_main_tag", "Facebook");
            // Passes the sign-in result back as an activity result; both result codes other than
            // OK must end on the fail view.
            manager().onActivityResult(64206, resultCode, null);
            click("login_status_tag", "OK");
            assertEquals("[fail 0]", told.toString());
            assertEquals(0, manager().getLoginState());
        }
    }
}
