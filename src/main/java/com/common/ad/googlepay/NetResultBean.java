package com.common.ad.googlepay;

/**
 * The common part of every pay-server answer: a code ("0" on success) and a message.
 */
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
