package com.jh.adapters;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.utils.LogUtils;

/**
 * Pangle SDK init. The SDK is started once with the app id; callers wait for it through
 * PAGSdk.addPAGInitCallback. A failed init may be started again.
 */
public class os {
    private static final String TAG = "PangleInitManager ";
    private static os instance;
    private boolean isStarted;

    public static synchronized os getInstance() {
        if (instance == null) {
            instance = new os();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        if (isStarted) {
            return;
        }
        isStarted = true;
        LogUtils.LogDByDebug(TAG + "init appId " + appId);
        PAGSdk.init(context, appId, new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                LogUtils.LogDByDebug(TAG + "init success");
            }

            @Override
            public void fail(int code, String msg) {
                LogUtils.LogDByDebug(TAG + "init fail " + code + " " + msg);
                isStarted = false;
            }
        });
    }
}
