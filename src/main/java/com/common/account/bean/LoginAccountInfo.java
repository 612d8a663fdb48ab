package com.common.account.bean;

/**
 * An account linked to the user (guest, Facebook, ...).
 */
public class LoginAccountInfo {
    private String openId;

    public String getOpenId() {
        return openId;
    }
}
