package com.common.account.utils;

/**
 * The login kinds. The login type is the numeric name the module uses for a kind ("0" guest,
 * "3" QQ, "4" WeChat, "5" Facebook, "10" WeChat UnionID; "-1" is the automatic login with the
 * stored token); type and subType go to the account server.
 */
public enum LoginFormat {
    ATM("-1", 0, 0),
    TU("0", 1, 0),
    FB("5", 2, 1),
    QQ("3", 2, 2),
    WT("4", 2, 3),
    WT_UNION("10", 2, 4);

    private final String loginType;
    private final int type;
    private final int subType;

    LoginFormat(String loginType, int type, int subType) {
        this.loginType = loginType;
        this.type = type;
        this.subType = subType;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }
}
