/*
 * Coordinates account login for the app through one shared instance: it starts login flows, reacts
 * to server results and keeps the session in memory and in shared preferences. Entry points such
 * as login, showLoginPage, loginWithoutUi and loginWithAuth set loginInProgress and hand work to a
 * login adapter looked up in the AdapterRegistry. The adapter then reports back through
 * onLoginSuccess, onLoginFail, onAccountUpdated or onTokenExpired, which clear that flag. Those
 * callbacks persist the token and the user JSON, hide or show pages through PageManager, tell
 * LoginNotifier listeners and send analytics events indexed into eventNames.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginKey;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountRequest;
import com.common.account.utils.AppKeyLoader;
import com.common.account.utils.LocalAccount;
import com.common.account.utils.LoginConfig;
import com.common.account.utils.LoginFormat;
import com.common.common.Analytics;
import com.common.common.AppActivities;
import com.common.common.login.UserInfo;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import account.login.BaseLoginAdapter;
import account.login.ErrorCallback;
import account.login.StatusAwareAdapter;
import callback.AppDataListener;
import callback.LoginCallback;
import callback.SimpleCallback;
import page.AdapterRegistry;
import page.PageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginManager2 {
    private static volatile LoginManager2 jh;
    public LoginDateBean loginData;
    /**
     * Values read by LocalAccount.readCachedInfo; getToken reads the "token" entry and getUserId
     * reads the "userId" entry. Cleared, not nulled, after a login succeeds or login info is
     * cleared, so it is not read again after that.
     */
    private Map<String, Object> extras;
    private PageManager pageManager = null;
    private AdapterRegistry adapterRegistry = new AdapterRegistry();
    private HashMap<String, LoginKey> appKeys = new HashMap<>();
    /**
     * A login type code kept as a string, in the same form as the codes that LoginFormat returns.
     */
    private String defaultLoginType = "4";
    private int statusCode = 0;
    /**
     * Type code of the most recent login attempt, used to name the login in analytics events. "-1"
     * parses to -1, which trackLoginEvent reports as "auto".
     */
    private String lastLoginType = "-1";
    private boolean wasLoggedIn = false;
    /**
     * Set in onLoginSuccess before loginData is replaced, and read back through isSameUser.
     */
    private boolean sameUserAsBefore = false;
    private LocalAccount localAccount = new LocalAccount();
    /**
     * Guards login() against starting a second attempt. Every success, failure, expiry or close
     * path resets it, as does any lookup that finds no adapter.
     */
    private boolean loginInProgress = false;
    /**
     * Receives the next onActivityResult call. It is cleared before each new login and after one
     * result has been delivered.
     */
    private BaseLoginAdapter pendingAdapter;
    /*
     * 统计事件
     * */
    private String[] eventNames = {
            "dbt_jh_login_dlg_show",
            "dbt_jh_login_dlg_cancle",
            "dbt_jh_login_start",
            "dbt_jh_login_success",
            "dbt_jh_login_cancle",
            "dbt_jh_login_failed",
            "dbt_jh_login_bind_success",
            "dbt_jh_login_bind_failed",
            "dbt_jh_login_replace_success",
            "dbt_jh_login_replace_failed",
            "dbt_jh_login_out_success",
            "dbt_jh_login_out_failed",
            "dbt_jh_login_offsite"
    };
    /**
     * Holds the page returned by showUserInfo. Account updates send it the message "update" when
     * it exists and is not showing.
     */
    private StatusAwareAdapter securityPage;
    SimpleCallback userSecurityCallback = new SimpleCallback() {
        @Override
        public void onClose() {

        }
    };
    SimpleCallback loginCallback = new SimpleCallback() {
        @Override
        public void onClose() {

        }
    };


    /**
     * Indexed by the numeric login type code in trackLoginEvent to name the login method, for
     * example type "4" gives the fifth entry.
     */
    private String[] loginTypeNames = {
            "游客", "手机", "邮箱", "QQ", "微信", "Facebook", "谷歌", "huawei", "Line","谷歌游戏" ,"微信UnionID"
    };

    private LoginManager2() {
        pageManager = new PageManager();
    }

    private void log(String msg) {
        LoginConfig.log("DAULoginManager ---" + msg);
    }

    private void dismissPage(String tagName) {
        pageManager.dismiss(tagName);
    }

    /**
     * Returns the top activity only while it is not finishing, so callers can use null as the
     * signal that no UI is available.
     */
    private Activity getCurrentActivity() {
        Activity result = AppActivities.getTopActivity();
        if (result != null && !result.isFinishing()) {
            return result;
        }
        return null;
    }

    /**
     * Lazy singleton with double-checked locking. The volatile field makes the instance built
     * inside the synchronized block visible to threads that read it without the lock.
     */
    public static LoginManager2 getInstance() {
        if (jh == null) {
            synchronized (LoginManager2.class) {
                if (jh == null) {
                    jh = new LoginManager2();
                }
            }
        }
        return jh;
    }

    /**
     * The token stored in preferences under "dbt_login_token" comes first. Only when it is empty
     * does this fall back to the cached extras, which are loaded once from LocalAccount. When
     * neither source has a token it returns the empty preference value.
     */
    public String getToken() {
        String loginToken = SharedPreferencesUtil.getInstance().getString("dbt_login_token", "");
        if (TextUtils.isEmpty(loginToken)) {
            if (extras == null) {
                extras = localAccount.readCachedInfo();
            }
            Object token = extras.get("token");
            if (token != null) {
                return token.toString();
            }
        }
        log("获取缓存token：" + (TextUtils.isEmpty(loginToken) ? "" : "***"));
        return loginToken;
    }

    public void onLoginSuccess(LoginResultBean resultBean) {
        showPages("loading_main_tag", "loading_login_tag");
        LoginDateBean dataBean = resultBean.getData();
        // Must run before loginData is overwritten, because getUserId answers from the in-memory
        // loginData first. This compares the previous user with the new one.
        sameUserAsBefore = dataBean != null && TextUtils.equals(getUserId(), dataBean.getUserId());
        loginData = dataBean;
        log(" 更新用户信息 loginSuccess : " + loginData);
        if (loginData != null) {
            // Stores the token as given, even if it is empty. The account-update paths below store
            // it only when it is non-empty.
            SharedPreferencesUtil.getInstance().putString("dbt_login_token", loginData.getToken());
            log(" loginSuccess token : " + (TextUtils.isEmpty(loginData.getToken()) ? "" : "***"));
            try {
                // The serialized bean is the fallback source for getUserId and getUserInfoJson
                // when loginData is null, for example after a restart.
                String usrInfo = new Gson().toJson(loginData);
                SharedPreferencesUtil.getInstance().putString("dbt_login_userInfo", usrInfo);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        loginInProgress = false;
        log(" 打点统计，登录成功");
        LoginNotifier.getInstance().notifyLoginSuccess();
        // Index 3 is "dbt_jh_login_success". trackLoginEvent adds the user id, plus the open id
        // when exactly one linked account exists.
        trackLoginEvent(3, lastLoginType, "");
        if (securityPage != null) {
            if (!securityPage.isShowing()) {
                securityPage.setMessage("update");
            }
        }
        pageManager.onLoginFinished();
        if (extras != null) {
            extras.clear();
        }
        SharedPreferencesUtil.getInstance().putBoolean("account_login3_success", true);
    }

    /**
     * Persists the upgraded user data the same way onLoginSuccess does. It leaves loginInProgress,
     * the pages, the notifiers and analytics untouched.
     */
    public void onUpgradeSuccess(LoginResultBean resultBean) {
        loginData = resultBean.getData();
        log(" 升级更新用户信息 loginSuccess : " + loginData);
        if (loginData != null) {
            SharedPreferencesUtil.getInstance().putString("dbt_login_token", loginData.getToken());
            log(" loginSuccess token : " + (TextUtils.isEmpty(loginData.getToken()) ? "" : "***"));
            try {
                String usrInfo = new Gson().toJson(loginData);
                SharedPreferencesUtil.getInstance().putString("dbt_login_userInfo", usrInfo);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        SharedPreferencesUtil.getInstance().putBoolean("account_login3_success", true);
    }

    /**
     * One handler covers both a bind and an account replacement. An empty replacedUid means a
     * bind, which sends event 6 and reports bind result "1". Any other value means a replacement,
     * which sends event 8 with the old uid and reports replace result "1".
     */
    public void onAccountUpdated(LoginResultBean resultBean, String replacedUid, boolean isNewUser) {
        log(" 更新用户信息 bindSuccess");
        LoginDateBean dataBean = resultBean.getData();
        loginData = dataBean;
        if (loginData != null) {
            if (!TextUtils.isEmpty(loginData.getToken())) {
                SharedPreferencesUtil.getInstance().putString("dbt_login_token", loginData.getToken());
            }
            try {
                String usrInfo = new Gson().toJson(loginData);
                SharedPreferencesUtil.getInstance().putString("dbt_login_userInfo", usrInfo);
            } catch (Exception e) {

                log(" Exception : " + e);
            }
        }
        loginInProgress = false;
        if (TextUtils.isEmpty(replacedUid)) {
            log(" 绑定成功 统计打点");
            trackSimpleEvent(6);
            LoginNotifier.getInstance().notifyBindResult("1");
        } else {
            log(" 更换成功 统计打点");
            trackSwitchEvent(8, isNewUser, replacedUid);
            LoginNotifier.getInstance().notifyReplaceResult("1");
        }


        // The security page is refreshed only when the new data lists at least one account and a
        // live activity exists.
        if (getAccountInfoList().size() == 0) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        if (securityPage != null) {
            if (!securityPage.isShowing()) {
                securityPage.setMessage("update");
            }
        }
    }

    /**
     * Sends event 7 ("dbt_jh_login_bind_failed") and passes the given text on unchanged as the
     * bind result.
     */
    public void onBindFail(String text) {
        log(" 绑定失败 统计打点");
        trackSimpleEvent(7);
        LoginNotifier.getInstance().notifyBindResult(text);
    }

    /**
     * Stores data like onAccountUpdated but sends no analytics. It reports "1" through
     * notifySecurityPageResult.
     */
    public void onUnbindSuccess(LoginResultBean resultBean) {

        log(" 更新用户信息 bindSuccess");
        LoginDateBean dataBean = resultBean.getData();
        loginData = dataBean;
        if (loginData != null) {
            if (!TextUtils.isEmpty(loginData.getToken())) {
                SharedPreferencesUtil.getInstance().putString("dbt_login_token", loginData.getToken());
            }
            try {
                String usrInfo = new Gson().toJson(loginData);
                SharedPreferencesUtil.getInstance().putString("dbt_login_userInfo", usrInfo);
            } catch (Exception e) {

                log(" Exception : " + e);
            }
        }
        loginInProgress = false;
        log(" 解绑成功 ");
        LoginNotifier.getInstance().notifySecurityPageResult("1");

        if (getAccountInfoList().size() == 0) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        if (securityPage != null) {
            if (!securityPage.isShowing()) {
                securityPage.setMessage("update");
            }
        }
    }

    /**
     * Clears the session and notifies listeners first, so that state is consistent even when no
     * activity is available for the UI steps. With an activity, it hides the security and main
     * login pages, shows the offsite page and sends event 12 ("dbt_jh_login_offsite").
     */
    public void onTokenExpired() {
        loginInProgress = false;
        log(" token 失效....");
        clearLoginInfo();
        LoginNotifier.getInstance().notifyTokenExpired();
        if (!isActivityAlive()) {
            return;
        }
        showPages("user_security_tag", "loading_main_tag");
        pageManager.show("login_offsite_tag", "", new SimpleCallback() {

            @Override
            public void onClose() {
                handleClose();
            }

            public void handleClose() {
                log(" 关闭---");
            }
        });
        trackSimpleEvent(12);
    }

    /**
     * Event index 5 adds the message as "error_msg" to the analytics parameters.
     */
    public void onLoginFail(String msg, String code) {
        log("loginFail 打点统计，登录失败");
        trackLoginEvent(5, lastLoginType, msg);
        LoginNotifier.getInstance().notifyLoginFail(msg, code);
        pageManager.onLoginFinished();
        loginInProgress = false;
    }

    /**
     * Asks the server to cancel the account. Only on success is the local session cleared. Every
     * outcome first tells listeners, then, if an activity is alive, hides the cancellation and
     * status pages.
     */
    public void requestAccountCancel() {

        log(" 发起注销请求");
        AccountRequest.getInstance().requestCancellation(new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean resultBean) {
                log(" 注销申请成功");
                clearLoginInfo();
                // With UI login enabled, listeners get the in-login-page cancellation event;
                // otherwise they get cancellation result "1".
                if (isLoginPageShown()) {
                    LoginNotifier.getInstance().notifyCancellationInLoginPage();
                } else {
                    LoginNotifier.getInstance().notifyCancellationResult("1");
                }
                if (!isActivityAlive()) {
                    return;
                }
                String[] tags = {
                        "Cancellation_out_tag",
                        "Cancellation_sure_tag",
                        "Cancellation_third_out_tag",
                        "Cancellation_third_sure_tag",
                        "login_status_tag",
                        "user_security_tag",
                        "loading_login_tag"
                };
                showPages(tags);
                log(" 弹出注销结果页面");
                pageManager.show("cancellation_success_tag", "", null);
            }

            @Override
            public void onOffline() {
                log(" cancellationLogin offLine");
                LoginNotifier.getInstance().notifyCancellationResult("0");
                if (!isActivityAlive()) {
                    return;
                }
                showPages("login_status_tag", "loading_login_tag",
                        "Cancellation_out_tag");
            }

            @Override
            public void onFail(String msg, String code) {
                log(" 注销申请失败 ： code " + code + " msg : " + msg);
                LoginNotifier.getInstance().notifyCancellationResult("0");
                if (!isActivityAlive()) {
                    return;
                }
                showPages("login_status_tag", "loading_login_tag");
                LoginConfig.getInstance().showToast(LoginConfig.getInstance().getString("jh_dl_fail"));
            }
        });
    }

    /**
     * Reports whether the PageManager has UI login enabled. loginWithoutUi and loginWithAuth turn
     * this off.
     */
    public boolean isLoginPageShown() {
        return pageManager.isUiEnabled();
    }

    /**
     * Despite the name, this forwards the tags to pageManager.hidePages.
     */
    private void showPages(String... tags) {
        pageManager.hidePages(tags);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public BaseLoginAdapter getPendingAdapter() {
        if (pendingAdapter != null) {
            return pendingAdapter;
        }
        return null;
    }

    public BaseLoginAdapter getAdapter(String type) {
        return adapterRegistry.get(type);
    }

    public void setPendingAdapter(BaseLoginAdapter adapter) {
        this.pendingAdapter = adapter;
    }

    /**
     * Requires loginData in memory; data persisted only in preferences is not enough. Without it
     * the upload fails at once under the given key and no request is made.
     */
    public void uploadGameInfo(String cb, String value) {
        log(" 上传游戏信息");
        if (loginData == null) {
            log(" 本地用户信息为空");
            LoginNotifier.getInstance().notifyUploadFail(cb);
            return;
        }

        AccountRequest.getInstance().uploadGameData(cb, value, new AppDataListener() {
            @Override
            public void onSuccess(String callback, String data) {
                log(" 上传游戏信息成功 key: " + callback + ",value: " + data);
                LoginNotifier.getInstance().notifyUploadSuccess(callback);

            }

            @Override
            public void onFail(String callback) {
                log(" 上传游戏信息失败 key " + callback);
                LoginNotifier.getInstance().notifyUploadFail(callback);
            }
        });
    }


    /**
     * Same precondition as uploadGameInfo. Failures report an empty data string.
     */
    public void downloadGameInfo(String cb) {
        log(" 下拉游戏信息 " + cb);
        if (loginData == null) {
            log(" 本地用户信息为空");
            LoginNotifier.getInstance().notifyDownloadFail(cb, "");
            return;
        }

        AccountRequest.getInstance().downloadGameData(cb, new AppDataListener() {

            @Override
            public void onSuccess(String callback, String data) {
                log(" 下拉游戏信息 key " + callback + ",value " + data);
                LoginNotifier.getInstance().notifyDownloadSuccess(callback, data);
            }

            @Override
            public void onFail(String callback) {
                log(" 下拉游戏信息 key " + callback);
                LoginNotifier.getInstance().notifyDownloadFail(callback, "");
            }
        });
    }

    /**
     * Posts to the UI thread because it may be called from a network callback. It tells listeners
     * about the logout and hides the security and main login pages.
     */
    public void logoutUi() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" 开始退出登录");
                LoginNotifier.getInstance().notifyLogout();
                String[] pages = {
                        "user_security_tag",
                        "loading_main_tag"
                };
                showPages(pages);
            }
        });
    }

    /**
     * Looks up the user id in this order: the in-memory loginData, then the JSON stored in
     * preferences, then the "userId" entry of the extras. If none gives one it returns "". The
     * stored JSON is checked for emptiness before parsing, and a null parse result also yields "".
     */
    public String getUserId() {
        log(" getUserId");
        if (loginData != null) {
            return loginData.getUserId();
        }
        String usrInfo = SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
        if (!TextUtils.isEmpty(usrInfo)) {
            LoginDateBean userInfo = new Gson().fromJson(usrInfo, LoginDateBean.class);
            if (userInfo == null) {
                return "";

            }
            return userInfo.getUserId();
        }
        if (extras != null) {
            Object uid = extras.get("userId");
            if (uid != null) {
                // The value is cast directly to String.
                return (String) uid;
            }
        }
        return "";
    }

    public void handleAccountUpdate(LoginResultBean resultBean) {
        onAccountUpdated(resultBean, null, false);
    }

    /**
     * Only adapters that also implement ErrorCallback receive the message; others are ignored
     * silently.
     */
    public void notifyAdapter(String tagName, String message) {
        BaseLoginAdapter adapter = adapterRegistry.get(tagName);
        if (adapter instanceof ErrorCallback) {
            ((ErrorCallback) adapter).onError(message);
        }
    }

    /**
     * Does nothing while a login is already running or while no usable activity exists. In the
     * second case the flag is never set. With no token it opens the login page; with a token it
     * logs in automatically.
     */
    public void login() {
        if (loginInProgress) {
            return;
        }
        log(" login ：调用登录");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        loginInProgress = true;
        pendingAdapter = null;
        initAppKeys();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(getToken())) {
                    showLoginPage(false);
                } else {
                    loginWithDefaultType();
                    log(" login ：自动登录");
                }
            }
        });
    }

    /**
     * The automatic login uses the ATM login format and passes the stored token in the password
     * position.
     */
    public void loginWithDefaultType() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        loginWithType(null, getToken(), LoginFormat.ATM.getLoginType());
    }

    /**
     * Copies the configured list, so removing the tourist type does not change the configuration.
     * An empty configuration aborts and clears the flag.
     */
    public void showLoginPage(boolean hideTourist) {
        loginInProgress = true;
        List<String> loginTypes = new ArrayList<>(LoginConfig.getInstance().getLoginTypes());
        log(" 配置登录类型：" + loginTypes);
        log("0：游客，1：手机，2：邮箱，3：QQ，4：微信，5：fb，6：line ,7: 谷歌,8: 谷歌游戏");
        if (loginTypes.isEmpty()) {
            loginInProgress = false;
            return;
        }
        initAppKeys();
        if (hideTourist) {
            // The String overload of remove is used, so this drops the first element equal to the
            // tourist type code.
            loginTypes.remove(LoginFormat.TU.getLoginType());
        }
        if (isLoginPageShown()) {
            // The page receives the list's toString form, for example "[0, 1, 4]" for three types.
            pageManager.show("loading_main_tag", loginTypes.toString(), loginCallback);
            log(" 统计打点 ：展示登录页面");
            trackSimpleEvent(0);
        } else {
            // Without UI login, the adapter is looked up by that same list string, and the login
            // stops if none is registered.
            BaseLoginAdapter adapter = adapterRegistry.get(loginTypes.toString());
            if (adapter != null) {
                adapter.onLoginUpdate("", "");
            } else {
                loginInProgress = false;
            }
        }
    }

    /**
     * Loads keys only when QQ or either WeChat type is configured, and only while none of the
     * three type codes has a key yet. After one load it does nothing more.
     */
    public void initAppKeys() {
        List<String> loginTypes = LoginConfig.getInstance().getLoginTypes();
        if (!loginTypes.contains(LoginFormat.WT.getLoginType())
                && !loginTypes.contains(LoginFormat.WT_UNION.getLoginType())
                && !loginTypes.contains(LoginFormat.QQ.getLoginType())) {
            log(" 未配置 QQ 或微信  不取key");
            return;
        }
        if (!appKeys.containsKey(LoginFormat.WT.getLoginType())
                && !appKeys.containsKey(LoginFormat.WT_UNION.getLoginType())
                && !appKeys.containsKey(LoginFormat.QQ.getLoginType())) {
            log(" initAppKey for wt  qq");
            Map<String, LoginKey> map = AppKeyLoader.loadKeys(AppActivities.getTopActivity());
            for (String key : map.keySet()) {
                LoginKey appKey = map.get(key);
                // The single "Wechat" entry is stored under both the WT and the WT_UNION type
                // codes. Other entries besides "QQ" are ignored.
                if ("Wechat".equals(key)) {
                    appKeys.put(LoginFormat.WT.getLoginType(), appKey);
                    appKeys.put(LoginFormat.WT_UNION.getLoginType(), appKey);
                    log(" initAppKey wechat:" + appKey.toString());
                } else if ("QQ".equals(key)) {
                    appKeys.put(LoginFormat.QQ.getLoginType(), appKey);
                    log(" initAppKey QQ:" + appKey.toString());
                }
            }
        }
    }

    /**
     * Disables UI login before anything else. With a token and needBg false it takes the automatic
     * login path. Otherwise it calls the adapter for loginType, passing the current token as the
     * second argument.
     */
    public void loginWithoutUi(String loginType, boolean needBg) {
        loginInProgress = true;
        pageManager.setUiEnabled(false);
        Activity activity = getCurrentActivity();
        if (activity == null) {
            loginInProgress = false;
            return;
        }
        pendingAdapter = null;
        initAppKeys();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(getToken()) && !needBg) {
                    loginWithDefaultType();
                } else {
                    log(" noUiLogin --- >");
                    BaseLoginAdapter adapter = getAdapter(loginType);
                    log("type:" + loginType + " login adapter:" + adapter);
                    if (adapter != null) {
                        adapter.onLoginUpdate("", getToken());
                        log(" 统计打点 ：无界面登录");
                        lastLoginType = loginType;
                        trackLoginTypeEvent(2, lastLoginType);
                    } else {
                        loginInProgress = false;
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike loginWithoutUi.
     */
    public void loginWithAuth(String adapterType, String token, String userId) {
        loginInProgress = true;
        pageManager.setUiEnabled(false);
        pendingAdapter = null;
        initAppKeys();
        BaseLoginAdapter adapter = adapterRegistry.get(adapterType);
        if (adapter != null) {
            lastLoginType = adapterType;
            trackLoginTypeEvent(2, adapterType);
            // lastLoginType was just set to adapterType, so this picks the stored token only when
            // adapterType is "-1". Any other type passes userId instead.
            String realToken = TextUtils.equals("-1", lastLoginType) ? getToken() : userId;
            adapter.onLoginUpdate(token, realToken);
        } else {
            loginInProgress = false;
        }
    }

    /**
     * lastLoginType is recorded only after a registered adapter has accepted the call. With no
     * adapter the attempt ends immediately.
     */
    public void loginWithType(String userName, String password, String type) {
        log(" login --- >");
        BaseLoginAdapter adapter = adapterRegistry.get(type);
        log("type:" + type + " login adapter:" + adapter);
        if (adapter != null) {
            adapter.onLoginUpdate(userName, password);
            log(" 统计打点 ：登录");
            lastLoginType = type;
            trackLoginTypeEvent(2, lastLoginType);
        } else {
            loginInProgress = false;
        }
    }

    /**
     * Sends the logout request right away. Only on success is the session cleared, event 10 sent
     * and logoutUi run. Failure shows a toast and sends event 11.
     */
    public void registerLogoutCallback() {
        AccountRequest.getInstance().logout(new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean resultBean) {
                log("登出成功");
                clearLoginInfo();
                String tags[] = {
                        "login_out_tag",
                        "login_status_tag",
                        "loading_login_tag"
                };
                showPages(tags);
                logoutUi();
                trackSimpleEvent(10);
            }

            @Override
            public void onOffline() {
                log("用户离线");
                String tags[] = {
                        "login_status_tag",
                        "loading_login_tag"
                };
                showPages(tags);
            }

            @Override
            public void onFail(String msg, String code) {
                log("登出失败");
                String tags[] = {
                        "login_status_tag",
                        "loading_login_tag"
                };
                showPages(tags);
                LoginConfig.getInstance().showToast(LoginConfig.getInstance().getString("jh_dl_fail"));
                trackSimpleEvent(11);
            }
        });
    }

    /**
     * Blanks the stored token but leaves "dbt_login_userInfo" in place. getUserId can still return
     * the stored id, while getUserInfoJson returns "" because the token is empty.
     */
    public void clearLoginInfo() {
        log("清除登录信息");
        loginData = null;
        if (extras != null) {
            extras.clear();
        }
        SharedPreferencesUtil.getInstance().putString("dbt_login_token", "");
    }

    /**
     * When loginData is null, parses a new bean from the stored JSON on every call, without
     * keeping it in loginData.
     */
    public LoginDateBean getLoginData() {
        if (loginData == null) {
            String info = getUserInfoJson();
            if (!TextUtils.isEmpty(info)) {
                return new Gson().fromJson(info, LoginDateBean.class);
            }
        }
        return loginData;
    }

    /**
     * Returns "" whenever getToken is empty, even if user JSON is stored. Otherwise it serializes
     * the in-memory data or, without it, returns the stored JSON.
     */
    public String getUserInfoJson() {
        log("getUsrInfo : " + loginData);
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        if (loginData != null) {
            try {
                Gson gson = new Gson();
                gson.toJson(loginData);
                return gson.toJson(loginData);
            } catch (Exception e) {
                return "";
            }
        }
        return SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
    }

    /**
     * Needs a live activity and at least one linked account in loginData. The page argument looks
     * like "showFirst|1" when needRefresh is true and "showFirst|0" otherwise.
     */
    public void showUserInfo(boolean needRefresh) {
        log(" showUserInfo");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (getAccountInfoList().size() == 0) {
            log(" 未登录");
            return;
        }
        securityPage = pageManager.show(
                "user_security_tag",
                "showFirst|" + (needRefresh ? 1 : 0),
                userSecurityCallback
        );

    }

    /**
     * Clearing the flag lets a later login() start again after the user closes the page.
     */
    public void closeLoginPage() {
        log(" notifyCloseLogin");
        loginInProgress = false;
        dismissPage("loading_main_tag");
    }

    public void closeBindPage(String status) {
        log(" notifyCloseBind");
        dismissPage("user_security_tag");
        LoginNotifier.getInstance().notifySecurityPageResult(status);
    }

    public void closeBindPageDefault() {
        closeBindPage("0");
    }

    /**
     * Delivers a single result to the pending adapter and then drops it, so later results are
     * ignored until a new pending adapter is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingAdapter != null) {

            pendingAdapter.onActivityResult(requestCode, resultCode, data);
            pendingAdapter = null;
        }
    }

    public boolean isSameUser() {
        return sameUserAsBefore;
    }

    /**
     * Never returns null. Without data it returns a new empty list, so callers can test size()
     * directly.
     */
    public List<LoginAccountInfo> getAccountInfoList() {
        if (loginData != null && loginData.getAccountInfo() != null) {
            return loginData.getAccountInfo();
        }
        return new ArrayList<>();
    }

    public void clearAccountInfo() {
        localAccount.clear();
    }

    public UserInfo getUserInfo() {
        return localAccount.getUserInfo();
    }

    /**
     * Returns 0 while a login is running or when no token exists. It returns 1 with a token and
     * data in memory, and 2 with a token but no loaded data, for example before auto-login
     * finishes after a restart.
     */
    public int getLoginState() {
        if (loginInProgress) {
            return 0;
        }
        String token = getToken();
        if (!TextUtils.isEmpty(token) && loginData != null) {
            return 1;
        }
        if (!TextUtils.isEmpty(getToken())) {
            return 2;
        }
        return 0;
    }

    private boolean isActivityAlive() {
        Activity activity = getCurrentActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Converts the type code to a number to name the method: "4" gives loginTypeNames[4], and "-1"
     * gives "auto". Index 5 adds the error message. Index 3 adds the user id, and also the open id
     * when exactly one account is linked and its open id is non-empty.
     */
    private void trackLoginEvent(int index, String type, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        int realId = NumberUtils.parseInt(type);
        if (realId != -1) {
            params.put("name", loginTypeNames[realId]);
        } else {
            params.put("name", "auto");
        }
        if (index == 5) {

            params.put("error_msg", msg);
        }
        if (index == 3 && loginData != null) {
            params.put("_dbt_user_id", loginData.getUserId());
            if (loginData.getAccountInfo() != null && loginData.getAccountInfo().size() == 1) {
                String openId = loginData.getAccountInfo().get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {

                    params.put("_open_id", openId);
                }
            }
        }

        Analytics.onNewEvent(eventNames[index], params, new int[]{
                1, 4
        });
    }

    /**
     * Sends type 1 for a new user and 2 otherwise, with the replaced uid as "oldNum".
     */
    private void trackSwitchEvent(int index, boolean newUser, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", newUser ? 1 : 2);
        params.put("oldNum", userId);
        Analytics.onNewEvent(eventNames[index], params, new int[]{
                1, 4
        });
    }

    private void trackLoginTypeEvent(int index, String type) {
        trackLoginEvent(index, type, "");
    }

    /**
     * Sends the event named at eventNames[index] with no parameters.
     */
    private void trackSimpleEvent(int index) {
        Analytics.onNewEvent(eventNames[index], new int[]{
                1, 4
        });
    }

    /**
     * The status action of a successful login opens the main page: the login is completed.
     */
    public void openMainPage(LoginResultBean resultBean) {
        // Same effect as onLoginSuccess: pages, persistence, notifications and analytics.
        onLoginSuccess(resultBean);
    }

    /**
     * A failed bind reports its code.
     */
    public void showMessage(String code) {
        // The code is passed to listeners unchanged as the bind result text.
        onBindFail(code);
    }
}
