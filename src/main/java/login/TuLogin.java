/*
 * Login adapter for the TU format that sends a login request with no arguments of its own after
 * the base update. On success or failure it hides the loading view and shows a status under
 * login_status_tag. That status's action then either opens the main screen or shows the formatted
 * failure and finishes the login UI. Offline only hides the loading view.
 */
package login;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import account.login.BaseLoginAdapter;
import account.login.LoginAdapter;
import callback.ActionCallback;
import callback.LoginCallback;

public class TuLogin extends BaseLoginAdapter implements LoginAdapter {

    @Override
    public int getSubType() {
        return LoginFormat.TU.getSubType();
    }

    @Override
    public String getTag() {
        return LoginFormat.TU.getLoginType();
    }

    @Override
    public void onLoginUpdate(String loginContent, String btnContent) {
        super.onLoginUpdate(loginContent, btnContent);
        startTuLogin();
    }

    @Override
    public int getType() {
        return LoginFormat.TU.getType();
    }

    private void startTuLogin() {
        // The base update runs first, so the request starts after its handling.
        sendLoginRequest(new LoginCallback() {
            @Override
            public void onSuccess(final LoginResultBean loginResultBean) {
                // Both result handlers skip all UI once the activity is gone, leaving the loading
                // view as it is.
                if (!isActivityAlive()) return;
                hideLoadingViews("loading_login_tag");
                showStatus("login_status_tag", "success", new ActionCallback() {
                    @Override
                    public void onAction() {
                        doAction();
                    }

                    void doAction() {
                        log("成功");
                        navigateToMain(loginResultBean);
                    }
                });
            }

            @Override
            public void onOffline() {
                log(" offLine");
                hideLoadingViews("loading_login_tag");
            }

            @Override
            public void onFail(final String message, final String code) {
                if (!isActivityAlive()) return;
                hideLoadingViews("loading_login_tag");
                showStatus("login_status_tag", "fail", new ActionCallback() {
                    @Override
                    public void onAction() {
                        doAction();
                    }

                    // message and code are final so this action can use them after onFail has
                    // returned.
                    void doAction() {
                        showFailView(formatServiceMessage(message, code), code);
                        finishLoginUi();
                    }
                });
            }
        });

    }
}
