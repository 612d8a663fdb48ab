package com.common.common.login;

/**
 * The user of the locally cached account info.
 */
public class UserInfo {
    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
