/*
 * Login adapter for the ATM login format. Type, subtype and tag come from LoginFormat.ATM, and a
 * login update logs in using the button content as the token. Success opens the main screen;
 * failure shows a formatted error only while the activity is alive.
 */
package login;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import account.login.BaseLoginAdapter;
import account.login.LoginAdapter;
import callback.LoginCallback;

public class AtmLogin extends BaseLoginAdapter implements LoginAdapter {

    @Override
    public int getSubType() {
        return LoginFormat.ATM.getSubType();
    }

    @Override
    public String getTag() {
        return LoginFormat.ATM.getLoginType();
    }

    @Override
    public void onLoginUpdate(String loginContent, String btnContent) {
        super.onLoginUpdate(loginContent, btnContent);
        // The token passed is btnContent, not loginContent.
        loginWithToken(btnContent, new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                log(" 登录成功");
                navigateToMain(loginResultBean);
            }

            @Override
            public void onOffline() {
                log(" offLine");
            }

            @Override
            public void onFail(String message, String code) {
                log(" 登录失败 loginFail code" + code + " msg " + message);
                // Skips all UI work once the activity is no longer alive.
                if (!isActivityAlive()) return;
                showFailView(formatServiceMessage(message, code), code);
                hideLoadingViews("loading_login_tag");
            }
        });
    }

    @Override
    public int getType() {
        return LoginFormat.ATM.getType();
    }


}
