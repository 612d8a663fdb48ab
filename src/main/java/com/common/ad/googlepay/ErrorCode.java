package com.common.ad.googlepay;

/**
 * Errors of a pay-server request that the server itself did not answer.
 */
public enum ErrorCode {
    SERVER_ERR("-1", "server error"),
    NET_ERR("-2", "network error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
