package com.common.account.utils;

import android.os.Handler;
import android.os.Looper;

import com.common.account.bean.LoginResultBean;
import com.common.common.AppActivities;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.device.DeviceInfo;
import app.login.LoginManager2;
import callback.LoginCallback;

/**
 * The login requests to the account server. Each request is a JSON POST of its params and the
 * device fields to the server's base URL (setting "account_base_url"), sent on a worker thread;
 * the answer comes on the main looper: code "0" is success, other codes fail with their message,
 * and a server that can't be reached (or gives no JSON) counts as offline.
 */
public class LoginRequestHelper {
    private static final LoginRequestHelper instance = new LoginRequestHelper();
    /** The params of the last login request, sent again by directLogin. */
    private HashMap<String, Object> lastLogin = new HashMap<>();

    interface Answer {
        void onAnswer(JSONObject json);

        void onOffline();
    }

    public static LoginRequestHelper getInstance() {
        return instance;
    }

    public void requestLogin(boolean withToken, HashMap<String, Object> params, LoginCallback callback) {
        login(withToken ? "login/token" : "login", params, callback);
    }

    /** Unlinks the account of the given openId from the current user. */
    public void requestOpenIdLogin(HashMap<String, Object> params, LoginCallback callback) {
        params.put("token", LoginManager2.getInstance().getToken());
        post("login/openid", params, answer(callback));
    }

    /** Code 0 logs in with the third-party account, code 1 binds it to the current user. */
    public void requestLoginWithCode(int code, HashMap<String, Object> params, LoginCallback callback) {
        params.put("code", code);
        params.put("token", LoginManager2.getInstance().getToken());
        login("login/code", params, callback);
    }

    /** Logs in with the account of the last login request, the server creating its user if new. */
    public void directLogin(LoginCallback callback) {
        post("login/direct", lastLogin, answer(callback));
    }

    private void login(String path, HashMap<String, Object> params, LoginCallback callback) {
        lastLogin = params;
        post(path, params, answer(callback));
    }

    static Answer answer(final LoginCallback callback) {
        return new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                LoginResultBean bean = new Gson().fromJson(json.toString(), LoginResultBean.class);
                if ("0".equals(bean.getCode())) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFail(bean.getMsg(), bean.getCode());
                }
                callback.onFinish();
            }

            @Override
            public void onOffline() {
                callback.onOffline();
                callback.onFinish();
            }
        };
    }

    static void post(final String path, Map<String, Object> params, final Answer answer) {
        final JSONObject body = new JSONObject(params);
        DeviceInfo.fillRequestParams(body, AppActivities.curApp());
        final String url = SharedPreferencesUtil.getInstance().getString("account_base_url", "") + path;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(send(url, body.toString()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onAnswer(json);
                        }
                    });
                } catch (Exception e) {
                    LoginConfig.log("request " + path + " failed: " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onOffline();
                        }
                    });
                }
            }
        }).start();
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
