// Stand-in for the Facebook login SDK: the callback manager a sign-in answers through.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private static final String TEST_USER_ID = "100000000000001";
    private FacebookCallback<LoginResult> pending;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** The callback of the sign-in that starts next. */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        pending = callback;
    }

    /** Answers the pending sign-in once: OK signs the test user in, CANCELED cancels, other codes fail. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = pending;
        if (callback == null) {
            return false;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new LoginResult(new AccessToken(TEST_USER_ID)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("sign-in failed: " + resultCode));
        }
        return true;
    }
}
