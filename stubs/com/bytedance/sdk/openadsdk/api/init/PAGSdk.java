// Stand-in for the Pangle SDK: init always succeeds, answered on the main looper to the init
// callback and to every callback added before; a callback added after init is answered at once.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final List<PAGInitCallback> callbacks = new ArrayList<>();
    private static Context appContext;
    private static boolean initSuccess;

    public static void init(Context context, String appId, PAGInitCallback callback) {
        appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            List<PAGInitCallback> waiting = new ArrayList<>(callbacks);
            callbacks.clear();
            for (PAGInitCallback c : waiting) {
                c.success();
            }
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static void addPAGInitCallback(PAGInitCallback callback) {
        if (initSuccess) {
            new Handler(Looper.getMainLooper()).post(callback::success);
        } else {
            callbacks.add(callback);
        }
    }

    /** The context given at init; the native ads build their views with it. */
    public static Context getContext() {
        return appContext;
    }
}
