package com.common.account.bean;

import java.util.List;

/**
 * The logged-in user: id, token and the linked accounts. Stored as JSON.
 */
public class LoginDateBean {
    private String userId;
    private String token;
    private List<LoginAccountInfo> accountInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }
}
