/*
 * Adapter for the TU format that runs the login request after the base update and shows the result
 * as a status under login_status_tag. The status action either opens the main screen with the
 * result or shows the formatted failure and finishes the login UI. Offline only hides the loading
 * view.
 */
package login;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import account.login.BaseLoginAdapter;
import callback.ActionCallback;
import callback.LoginCallback;

/**
 * Runs the same request flow as TuLogin but does not implement LoginAdapter.
 */
public class TuLoginOnly extends BaseLoginAdapter {
    /**
     * Type, subtype and tag all come from LoginFormat.TU, so this class reports the same identity
     * as TuLogin.
     */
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
        sendLoginRequest(new LoginCallback() {
            @Override
            public void onSuccess(final LoginResultBean loginResultBean) {
                // Both result handlers return early when the activity is gone, so neither the
                // loading view nor the status is touched.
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

                    // Runs only when the fail status's action fires; the final message and code
                    // are captured for use here.
                    void doAction() {
                        showFailView(formatServiceMessage(message, code), code);
                        finishLoginUi();
                    }
                });
            }
        });

    }
}
