package page;

import android.content.Context;

import com.common.account.utils.LoginConfig;

import account.login.StatusView;
import account.login.StatusViewFactory;

/**
 * Makes the page for a tag, titled with the string "jh_page_" + tag.
 */
public class PageViewFactory implements StatusViewFactory {

    @Override
    public StatusView createStatusView(Context context, String tag) {
        String title = LoginConfig.getInstance().getString("jh_page_" + tag);
        if ("user_security_tag".equals(tag)) {
            return new SecurityPageView(context, tag, title);
        }
        return new PageView(context, tag, title);
    }
}
