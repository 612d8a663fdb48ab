package com.common.ad.googlepay;

/**
 * Answer of a pay-server request: the parsed answer, or an error code and message.
 */
public interface NetCallback<T extends NetResultBean> {

    void onSuccess(T result);

    void onFailed(String code, String msg);
}
