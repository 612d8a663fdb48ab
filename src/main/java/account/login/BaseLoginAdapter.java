/*
 * Base for login adapters: it builds login request maps tagged with the subclass's type and
 * subType and sends each request only after a network check. It then drives the login page's
 * status and loading views from the result. The activity field is filled lazily by ensureActivity
 * from the top activity, and UI work is posted to that activity's thread when one is known.
 * Failures go through handleLoginFail, which for code "-4" either shows a bind status or retries
 * with a direct login. Success paths hide the loading views and pass the result bean to
 * LoginManager2.
 */
package account.login;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import app.login.LoginManager2;
import auth.ActivityResultHandler;
import callback.ActionCallback;
import callback.LoginCallback;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginConfig;
import com.common.account.utils.LoginRequestHelper;
import com.common.common.net.NetUtils;

import java.util.HashMap;

/**
 * Abstract, so getTag from LoginServiceConfig and the getType and getSubType methods must come
 * from subclasses.
 */
public abstract class BaseLoginAdapter extends ActivityResultHandler implements LoginServiceConfig {
    /**
     * Filled lazily by ensureActivity; once set it is kept even after that activity finishes,
     * because ensureActivity returns early whenever it is non-null.
     */
    protected Activity activity;

    // No-op by default; subclasses may override.
    public void onEvent(String key, String value) {

    }

    // No-op by default; subclasses may override.
    public void onLoginEvent(String action, String data, String extra) {

    }

    // No-op by default; subclasses may override.
    public void onLoginUpdate(String oldAccount, String newAccount) {

    }

    /**
     * Prefixes the message before logging, for example logInfo("start") logs "ILoginAdapter
     * start".
     */
    public void logInfo(String message) {
        LoginConfig.log("ILoginAdapter " + message);
    }

    /**
     * An empty or null network type counts as no connection. Then it toasts the configured error
     * (only while the login page is shown), hides the loading and status views, and fails the
     * callback with code "-1". Returns true only when the request may go ahead.
     */
    private boolean checkNetwork(LoginCallback callback) {
        String networkType = NetUtils.getNetworkType(com.common.common.AppActivities.curApp());
        boolean noNetwork = TextUtils.isEmpty(networkType);
        if (noNetwork) {
            reportError(LoginConfig.getInstance().getString("jh_net_error_code"));
            hideLoadingViews("loading_login_tag", "login_status_tag");
            callback.onFail("网络异常", "-1");
        }
        return !noNetwork;
    }

    /**
     * Example: formatServiceMessage("timeout", "wx") returns "service: wx: timeout".
     */
    protected String formatServiceMessage(String message, String service) {
        return String.format("service: %s: %s", service, message);
    }

    /**
     * The message is dropped when the login page is not shown.
     */
    public void reportError(String message) {
        if (LoginManager2.getInstance().isLoginPageShown()) {
            LoginConfig.getInstance().showToast(message);
        }
    }

    /**
     * Fills activity only while it is null and the top activity exists and is not finishing; a
     * cached activity is never replaced here.
     */
    public void ensureActivity() {
        if (activity != null) {
            return;
        }
        Activity top = com.common.common.AppActivities.getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        activity = top;
    }

    /**
     * This value and getSubType go into every request map built by this class, under "type" and
     * "subType".
     */
    public abstract int getType();

    public abstract int getSubType();

    /**
     * The map holds only type and subType, and requestLogin gets false here where loginWithToken
     * passes true.
     */
    protected void sendLoginRequest(LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        if (checkNetwork(callback)) {
            LoginRequestHelper.getInstance().requestLogin(false, params, callback);
        }
    }

    protected void loginWithToken(String token, LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("type", getType());
        params.put("subType", getSubType());
        if (checkNetwork(callback)) {
            LoginRequestHelper.getInstance().requestLogin(true, params, callback);
        }
    }

    /**
     * Uses the separate open-id request; both ids are put into the map as given, null included.
     */
    protected void loginWithOpenId(String openId, String unionId, LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        params.put("openId", openId);
        params.put("unionId", unionId);
        if (checkNetwork(callback)) {
            LoginRequestHelper.getInstance().requestOpenIdLogin(params, callback);
        }
    }

    protected void showMessage(String event) {
        LoginManager2.getInstance().showMessage(event);
    }

    /**
     * Calls ensureActivity first so an empty cache is filled from the top activity before the
     * finishing check.
     */
    protected boolean isActivityAlive() {
        ensureActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Shows a status view with no action callback attached.
     */
    protected StatusView showStatusQuiet(String tag, String status) {
        return showStatus(tag, status, null);
    }

    /**
     * Runs the task on the activity's UI thread, or at once when there is no live activity, so a
     * login still ends and is reported after its activity is gone.
     */
    private void runOnUiThread(Runnable task) {
        ensureActivity();
        if (activity == null) {
            task.run();
        } else {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Closes the login page on the UI thread when an activity is known, or at once when none is.
     */
    protected void finishLoginUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().closeLoginPage();
            }
        });
    }

    /**
     * Code "-4" while the login page is shown displays the bind_fail_exist_account status with an
     * empty action. Off the page it falls back to a direct login. That login's failures re-enter
     * this method, except its own "-4", which is reported as the login's failure.
     */
    protected void handleLoginFail(final String message, final String code) {
        if ("-4".equals(code)) {
            if (LoginManager2.getInstance().isLoginPageShown()) {
                hideLoadingViews("phone_login_tag", "email_login_tag");
                showStatus("bind_fail_exist_account", "", new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
            } else {
                logInfo("start direct login");
                showLoading("loading_login_tag");
                // The retry's onFinish and onFail both hide the loading view shown just before it.
                LoginRequestHelper.getInstance().directLogin(new LoginCallback() {
                    @Override
                    public void onSuccess(final LoginResultBean bean) {
                        hideLoadingViews("loading_login_tag");
                        showStatus("login_status_tag", "success", new ActionCallback() {
                            @Override
                            public void onAction() {
                                logInfo("成功");
                                navigateToMain(bean);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingViews("loading_login_tag");
                    }

                    @Override
                    public void onFail(String message, String code) {
                        hideLoadingViews("loading_login_tag");
                        if ("-4".equals(code)) {
                            showFailView(message, code);
                        } else {
                            // A code other than "-4" takes this method's fail-status branch, not
                            // another direct login.
                            handleLoginFail(message, code);
                        }
                    }
                });
            }
        } else {
            logInfo("showFailStatusView");
            // Any code but "-4" shows a "fail" status; its action reports the failure and then
            // closes the login page.
            LoginManager2.getInstance().getPageManager().showStatusView("login_status_tag", "fail", new ActionCallback() {
                @Override
                public void onAction() {
                    logInfo("失败");
                    showFailView(message, code);
                    finishLoginUi();
                }
            });
        }
    }

    /**
     * Result 0 closes the login page; any other value closes the bind page with the given message.
     */
    protected void handleResultWithMessage(int result, String message) {
        if (result == 0) {
            LoginManager2.getInstance().closeLoginPage();
        } else {
            LoginManager2.getInstance().closeBindPage(message);
        }
    }

    /**
     * Both steps run for every result: for 0 each asks to close the login page, otherwise the bind
     * page is closed by default and then with message "0".
     */
    protected void handleResultCode(int result) {
        if (result == 0) {
            LoginManager2.getInstance().closeLoginPage();
        } else {
            LoginManager2.getInstance().closeBindPageDefault();
        }
        handleResultWithMessage(result, "0");
    }

    /**
     * Hides the loading and status views before the result goes to the unbind-success handler.
     */
    protected void finishLogin(LoginResultBean result) {
        hideLoadingViews("loading_login_tag", "login_status_tag");
        LoginManager2.getInstance().onUnbindSuccess(result);
    }

    /**
     * Same view cleanup as finishLogin, then the result goes to the account-update handler.
     */
    protected void completeLogin(LoginResultBean result) {
        hideLoadingViews("loading_login_tag", "login_status_tag");
        LoginManager2.getInstance().handleAccountUpdate(result);
    }

    /**
     * Reports the failure to LoginManager2 on the UI thread, or inline when no activity is known.
     */
    protected void showFailView(final String errmsg, final String code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().onLoginFail(errmsg, code);
            }
        });
    }

    /**
     * Writes type and subType into the caller's map, replacing any such keys it already held.
     */
    protected void requestLoginWithCode(int code, HashMap<String, Object> params, LoginCallback callback) {
        params.put("type", getType());
        params.put("subType", getSubType());
        if (checkNetwork(callback)) {
            LoginRequestHelper.getInstance().requestLoginWithCode(code, params, callback);
        }
    }

    /**
     * Opens the main page first, then hides the main loading view, both in the same UI-thread
     * task.
     */
    protected void navigateToMain(final LoginResultBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().openMainPage(result);
                hideLoadingViews("loading_main_tag");
            }
        });
    }

    protected StatusView showStatus(String tag, String status, ActionCallback callback) {
        return LoginManager2.getInstance().getPageManager().showStatusView(tag, status, callback);
    }

    /**
     * A loading view is a status view with an empty status and no callback.
     */
    protected StatusView showLoading(String tag) {
        return showStatusQuiet(tag, "");
    }

    /**
     * Unlike runOnUiThread, this does nothing when no activity can be found. Views are looked up
     * by tag in the decor view, and a tag whose view is missing or is not a StatusView is skipped.
     */
    protected void hideLoadingViews(final String... tags) {
        ensureActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String tag : tags) {
                    View contentView = activity.getWindow().getDecorView().findViewWithTag(tag);
                    if (contentView instanceof StatusView) {
                        ((StatusView) contentView).finish();
                    }
                }
            }
        });
    }

    /**
     * Empty implementation of LoginServiceConfig.init.
     */
    @Override
    public void init(Application application) {

    }

    /**
     * Alias for logInfo, so the message also gets the "ILoginAdapter " prefix.
     */
    protected void log(String message) {
        logInfo(message);
    }
}
