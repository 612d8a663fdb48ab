package page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.common.account.utils.LoginConfig;
import com.common.common.AppActivities;

import account.login.StatusAwareAdapter;
import account.login.StatusView;
import account.login.StatusViewFactory;
import app.login.LoginManager2;
import callback.ActionCallback;
import callback.SimpleCallback;

/**
 * Shows the login pages over the current activity, each found by its tag. With the UI disabled
 * (a login without UI, until it finishes) status views are not shown and their action runs at once.
 */
public class PageManager {
    private static final String LOGIN_PAGE = "loading_main_tag";
    private final StatusViewFactory factory = new PageViewFactory();
    private boolean uiEnabled = true;

    /**
     * The login page lists the login types of data (e.g. "[0, 5]") and starts the chosen one;
     * other pages show data and close from their button, telling the callback.
     */
    public StatusAwareAdapter show(String tag, String data, final SimpleCallback callback) {
        PageView page = add(tag);
        if (page == null) {
            return null;
        }
        if (LOGIN_PAGE.equals(tag)) {
            for (final String type : data.replaceAll("[\\[\\] ]", "").split(",")) {
                page.addChoice(text("jh_login_type_" + type, type), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStatusView("loading_login_tag", "", null);
                        LoginManager2.getInstance().loginWithType(null, null, type);
                    }
                });
            }
            return page;
        }
        page.setMessage(data);
        page.setStatusCallback(new ActionCallback() {
            @Override
            public void onAction() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        return page;
    }

    /** A status view: the text of its status ("jh_status_" + status, else the status itself). */
    public StatusView showStatusView(String tag, String status, ActionCallback callback) {
        if (!uiEnabled) {
            if (callback != null) {
                callback.onAction();
            }
            return null;
        }
        PageView view = add(tag);
        if (view != null) {
            view.setMessage(text("jh_status_" + status, status));
            view.setStatusCallback(callback);
        }
        return view;
    }

    public void dismiss(String tag) {
        Activity activity = AppActivities.getTopActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (view instanceof StatusView) {
            ((StatusView) view).finish();
        }
    }

    public void hidePages(String... tags) {
        for (String tag : tags) {
            dismiss(tag);
        }
    }

    public void onLoginFinished() {
        uiEnabled = true;
    }

    public boolean isUiEnabled() {
        return uiEnabled;
    }

    public void setUiEnabled(boolean enabled) {
        uiEnabled = enabled;
    }

    private PageView add(String tag) {
        Activity activity = AppActivities.getTopActivity();
        if (activity == null) {
            return null;
        }
        dismiss(tag);
        PageView view = (PageView) factory.createStatusView(activity, tag);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static String text(String name, String fallback) {
        String text = LoginConfig.getInstance().getString(name);
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
