package page;

import android.content.Context;

import com.common.account.bean.LoginAccountInfo;

import app.login.LoginManager2;

/**
 * The account security page: lists the accounts linked to the user; any message refreshes it.
 */
public class SecurityPageView extends PageView {

    public SecurityPageView(Context context, String tag, String title) {
        super(context, tag, title);
    }

    @Override
    public void setMessage(String text) {
        StringBuilder accounts = new StringBuilder();
        for (LoginAccountInfo info : LoginManager2.getInstance().getAccountInfoList()) {
            accounts.append(info.getOpenId()).append('\n');
        }
        super.setMessage(accounts.toString());
    }
}
