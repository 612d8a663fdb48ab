package com.common.account.bean;

/**
 * The app key of a third-party login (WeChat, QQ).
 */
public class LoginKey {
    private final String appId;

    public LoginKey(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "LoginKey{appId=" + appId + "}";
    }
}
