package com.common.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The login module's config: its texts (string resources), its log, its toasts and the login
 * types the app offers (setting "login_types", e.g. "0,5").
 */
public class LoginConfig {
    private static final LoginConfig instance = new LoginConfig();

    public static LoginConfig getInstance() {
        return instance;
    }

    public static void log(String msg) {
        Log.d("DBT-Login", msg);
    }

    /** The string resource of that name, or "" when there is none. */
    public String getString(String name) {
        Context context = AppActivities.curApp();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public void showToast(String msg) {
        Toast.makeText(AppActivities.curApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public List<String> getLoginTypes() {
        List<String> types = new ArrayList<>();
        for (String type : SharedPreferencesUtil.getInstance().getString("login_types", "").split(",")) {
            if (!TextUtils.isEmpty(type.trim())) {
                types.add(type.trim());
            }
        }
        return types;
    }
}
