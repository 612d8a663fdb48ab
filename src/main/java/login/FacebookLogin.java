/*
 * Facebook sign-in adapter that runs the Facebook SDK flow and sends the resulting profile to the
 * server, in either normal-login or bind mode. onLoginUpdate starts a normal login and onEvent
 * starts a bind; both go through startLogin, which checks the app's Facebook resources, registers
 * SDK callbacks and launches the permission request. onActivityResult forwards results to the
 * CallbackManager. Its success path fetches the name with a Graph me request and passes a map to
 * loginToServer. loginMode, set before each flow, chooses loading tags, map keys and failure
 * handling.
 */
package login;

import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginConfig;
import com.common.account.utils.LoginFormat;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import account.login.BaseLoginAdapter;
import account.login.LoginAdapter;
import app.login.LoginManager2;
import callback.ActionCallback;
import callback.LoginCallback;

/**
 * FB 登录
 */
public class FacebookLogin extends BaseLoginAdapter implements LoginAdapter {

    private String appId;
    private String protocolScheme;
    private CallbackManager callbackManager;
    private boolean waitingForResult = false;//是否已收到 onActivityResult 回调

    /**
     * Only two modes exist: UNKNOWN is the normal login, and BIND is used by both the bind and
     * unbind paths.
     */
    private static final int FACEBOOK_SIGN_UNKNOWN = 0;
    private static final int FACEBOOK_SIGN_BIND = 1;
    //默认为未知
    private int loginMode = FACEBOOK_SIGN_UNKNOWN;


    @Override
    public int getSubType() {
        return LoginFormat.FB.getSubType();
    }

    @Override
    public String getTag() {
        return LoginFormat.FB.getLoginType();
    }

    @Override
    public void onLoginUpdate(String loginContent, String btnContent) {
        //普通模式
        loginMode = FACEBOOK_SIGN_UNKNOWN;
        // Unlike the ATM and TU adapters, this does not call super.onLoginUpdate and ignores both
        // arguments.
        log(" 进入 fb 登录");
        startLogin();
    }

    @Override
    public int getType() {
        return LoginFormat.FB.getType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" 代理返回 onActivityResult ");
        // callbackManager is null only if no login has yet passed checkConfig, in which case the
        // result is not forwarded.
        waitingForResult = true;
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEvent(String key, String eventValue) {
        /* 进入绑定模式 */
        log(" 绑定facebook");
        // key and eventValue are ignored; every call starts a bind flow.
        loginMode = FACEBOOK_SIGN_BIND;
        startLogin();
    }

    @Override
    public void onLoginEvent(String openId, String unionId, String buttonString) {
        log("解绑fb");
        // The handlers below read loginMode when they run, so they pass bind mode to
        // handleResultCode and handleResultWithMessage unless another flow has changed it first.
        loginMode = FACEBOOK_SIGN_BIND;
        showStatus(
                "login_un_bind",
                buttonString,
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        doAction();
                    }

                    // Runs from the action of the status view shown under the login_un_bind tag,
                    // sending the given openId and unionId to the server.
                    void doAction() {
                        showLoading("loading_login_tag");
                        loginWithOpenId(openId, unionId, new LoginCallback() {
                            @Override
                            public void onSuccess(LoginResultBean bean) {
                                log(" 解绑成功");
                                hideLoadingViews("login_un_bind", "loading_login_tag");
                                finishLogin(bean);
                            }

                            @Override
                            public void onOffline() {
                                log(" 解绑offLine");
                                hideLoadingViews("login_un_bind", "loading_login_tag");
                                handleResultCode(loginMode);
                            }

                            @Override
                            public void onFail(String message, String code) {
                                hideLoadingViews("login_un_bind", "loading_login_tag");
                                reportError(LoginConfig.getInstance().getString("jh_dl_fail"));
                                handleResultWithMessage(loginMode, code);
                                log("解绑失败");
                            }
                        });
                    }
                }

        );
    }

    private void startLogin() {
        // Reset before the config check, so each attempt starts as having no result.
        waitingForResult = false;
        if (!checkConfig()) return;
        // Bind flows show the loading_login_tag view and normal login shows login_status_tag;
        // showFailView hides both tags, so either case is cleared on failure.
        if(loginMode != FACEBOOK_SIGN_UNKNOWN){
            showLoading("loading_login_tag");
        }else{
            showLoading("login_status_tag");
        }
        LoginManager2.getInstance().setPendingAdapter(this);
        // Each attempt gets a fresh CallbackManager, and onActivityResult forwards to the most
        // recent one.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException e) {
                // SDK errors, cancellation and an empty profile all report code "0" through
                // showFail, so they take the non-error failure path.
                String msg = "SDK: login fail ";
                if (e != null) {
                    msg = msg + e.getMessage();
                }
                log(msg);
                showFail(msg, "0");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                log("Facebook---login---onSuccess---loginResult:" + loginResult.toString());
                // Only the name is read from the fetched profile; the id comes from the access
                // token.
                GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    // The token's user id is sent as both openId and unionId, and
                                    // the icon URL is built from that same id.
                                    String openId = loginResult.getAccessToken().getUserId();
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("openId", openId);
                                    String icon = "http://graph.facebook.com/" + openId + "/picture?type=large";

                                    //添加unionId
                                    map.put("unionId", openId);

                                    map.put("icon", icon);
                                    log(" openId " + openId);
                                    log(" icon " + icon);
                                    log(" unionId " + openId);
                                    String userName = object.optString("name");
                                    // Example: for the name "Ann", normal login sends openId,
                                    // unionId, icon, nickname and name, all with "Ann" as the
                                    // names, while bind mode sends userName instead of nickname
                                    // and name.
                                    if (loginMode == FACEBOOK_SIGN_BIND) {
                                        map.put("userName", userName);
                                    } else {
                                        map.put("nickname", userName);
                                        map.put("name", userName);
                                    }
                                    log(" name " + userName);
                                    loginToServer(map);
                                } else {
                                    log(" Exception 用户信息 为空");
                                    showFail("SDK:userInfo null", "0");
                                }
                            }
                        }).executeAsync();
            }

            @Override
            public void onCancel() {
                log("登录取消");
                showFail("SDK:login cancel", "0");
            }
        });
        // Asks only for public_profile; results come back through onActivityResult and the
        // callbacks registered above.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile")); //发起登录.
    }

    /**
     * 发送服务器登录
     */
    private void loginToServer(HashMap<String, Object> map) {
        requestLoginWithCode(loginMode, map, new LoginCallback() {
            @Override
            public void onSuccess(final LoginResultBean bean) {
                if (!isActivityAlive()) return;
                // A bind success reports the jh_bind_suc string and completes at once; normal
                // login first shows a success status whose action opens the main screen.
                if (loginMode == FACEBOOK_SIGN_BIND) {
                    reportError(LoginConfig.getInstance().getString("jh_bind_suc"));
                    completeLogin(bean);
                } else {
                    showStatus("login_status_tag", "success", new ActionCallback() {
                        @Override
                        public void onAction() {
                            doAction();
                        }

                        void doAction() {
                            log("成功");
                            navigateToMain(bean);
                        }
                    });
                }
            }

            @Override
            public void onOffline() {
                log(" offLine");
                // Offline hides both loading views but shows no failure message.
                hideLoadingViews("loading_login_tag", "login_status_tag");
            }

            @Override
            public void onFail(String message, String code) {
                log("loginFail code" + code + " msg " + message);
                boolean error = false;
                // Only server code "-4" sets the error flag. In bind mode this shows
                // jh_change_notice instead of jh_dl_fail; in normal mode the flag has no effect,
                // because handleLoginFail gets only the message and code.
                if ("-4".equals(code)) {
                    error = true;
                }
                showFailView(error, formatServiceMessage(message, code), code);
            }
        });
    }

    /**
     * 显示失败界面
     */
    private void showFailView(boolean isError, String message, String code) {
        // Returns before hiding any loading view if the activity is gone.
        if (!isActivityAlive()) {
            log("showFailView mContext null");
            return;
        }
        hideLoadingViews("loading_login_tag", "login_status_tag");
        if (loginMode == FACEBOOK_SIGN_BIND) {
            if (isError) {
                reportError(LoginConfig.getInstance().getString("jh_change_notice"));
            } else {
                reportError(LoginConfig.getInstance().getString("jh_dl_fail"));
            }
            // Bind mode reports the chosen string and then shows the raw code; normal login hands
            // message and code to handleLoginFail.
            showMessage(code);
        } else {
            handleLoginFail(message,code);
        }
    }

    /**
     * Local and SDK failures go through here, so they never count as the "-4" error case.
     */
    private void showFail(String message, String code) {
        showFailView(false, message, code);
    }

    /**
     * 检查配置
     */
    private boolean checkConfig() {
        // Every resource lookup below goes through activity, so it is ensured first.
        ensureActivity();
        int fbAppId = activity.getResources().getIdentifier(
                "facebook_app_id", "string", activity.getPackageName());
        appId = activity.getString(fbAppId);
        log( "appId:" + appId);
        // Looked up by name in the host app's package; the value "1" is treated as unset, the same
        // as an empty string.
        if (TextUtils.isEmpty(appId) || "1".equals(appId)) {
            showFail("appId null or appId = 1", "0");
            reportError("facebook_app_id null");
            return false;
        }
        int fbSchemeId = activity.getResources().getIdentifier(
                "fb_login_protocol_scheme", "string", activity.getPackageName());
        protocolScheme = activity.getString(fbSchemeId);
        log("fbSchemeId:" + protocolScheme);
        // The same rule applies to the login protocol scheme, and either failure stops startLogin
        // before any SDK call.
        if (TextUtils.isEmpty(protocolScheme) || "1".equals(protocolScheme)) {
            reportError("fb_login_protocol_scheme null");
            showFail("appKey null or appKey = 1", "0");
            return false;
        }
        log("Facebook---login---fbAppId:" + fbAppId + ",fbSchemeId:" + fbSchemeId);
        return true;
    }
}
