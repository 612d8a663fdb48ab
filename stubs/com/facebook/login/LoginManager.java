// Stand-in for the Facebook login SDK: signs in a test user, who accepts at once.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(callback);
    }

    /** Starts the sign-in; the test user accepts, answered on the main looper as an OK activity result. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager manager = callbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }
}
