// Stand-in for the app's native library (reached through UserAppEnv.getAppEnv().jniCall): it is not built
// here, so each call hands its data back unchanged.
package com.common.common;

public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public String jniCall(String type, String data) {
        return data;
    }
}
