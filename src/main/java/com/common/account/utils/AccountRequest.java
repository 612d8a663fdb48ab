/*
 * Sends the logged-in user's account requests through LoginRequestHelper.post, each built on a map
 * that holds the current token. Logout and cancellation reuse LoginRequestHelper.answer, so their
 * callback gets onSuccess or onFail and then onFinish, or onOffline and then onFinish. The
 * game-data requests use dataAnswer instead, which reduces every outcome to success or failure for
 * the caller's key. Answers arrive on the main looper, because post delivers them there.
 */
package com.common.account.utils;

import org.json.JSONObject;

import java.util.HashMap;

import app.login.LoginManager2;
import callback.AppDataListener;
import callback.LoginCallback;

/**
 * The account requests of the logged-in user (sent with the current token): logout, account
 * cancellation and the game data kept per user. Sent as LoginRequestHelper sends.
 */
public class AccountRequest {
    private static final AccountRequest instance = new AccountRequest();

    public static AccountRequest getInstance() {
        return instance;
    }

    public void requestCancellation(LoginCallback callback) {
        LoginRequestHelper.post("account/cancel", tokenParams(), LoginRequestHelper.answer(callback));
    }

    public void logout(LoginCallback callback) {
        LoginRequestHelper.post("account/logout", tokenParams(), LoginRequestHelper.answer(callback));
    }

    public void uploadGameData(String key, String value, AppDataListener listener) {
        HashMap<String, Object> params = tokenParams();
        params.put("key", key);
        params.put("value", value);
        LoginRequestHelper.post("gamedata/upload", params, dataAnswer(key, listener));
    }

    public void downloadGameData(String key, AppDataListener listener) {
        HashMap<String, Object> params = tokenParams();
        params.put("key", key);
        LoginRequestHelper.post("gamedata/download", params, dataAnswer(key, listener));
    }

    /**
     * Reads the token each time it is called, so every request carries the token that is current
     * when it is sent. A fresh map per call keeps one request's params out of another.
     */
    private static HashMap<String, Object> tokenParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", LoginManager2.getInstance().getToken());
        return params;
    }

    /** Success answers the key with the data kept under it ("value"). */
    private static LoginRequestHelper.Answer dataAnswer(final String key, final AppDataListener listener) {
        return new LoginRequestHelper.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // Only code "0" counts as success; a missing code reads as "" and fails. A success
                // answer without a "value" field gives the listener "", because optString defaults
                // to empty.
                if ("0".equals(json.optString("code"))) {
                    listener.onSuccess(key, json.optString("value"));
                } else {
                    listener.onFail(key);
                }
            }

            @Override
            public void onOffline() {
                // Unreachable servers and refused requests reach the listener the same way, as
                // onFail with the key.
                listener.onFail(key);
            }
        };
    }
}
