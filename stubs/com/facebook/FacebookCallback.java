// Stand-in for the Facebook login SDK: the answer of a sign-in.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
