package com.jh.adapters;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Pangle SDK init on top of BaseInitManager (FIRSTID is the app id). The AdMob custom events wait
 * for it through PAGSdk.addPAGInitCallback.
 */
public class PangleInitManager extends BaseInitManager {

    private static PangleInitManager instance;

    private PangleInitManager() {
        TAG = "PangleInitManager ";
    }

    public static PangleInitManager getInstance() {
        if (instance == null) {
            synchronized (PangleInitManager.class) {
                if (instance == null) {
                    instance = new PangleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        PAGSdk.init(ctx, FIRSTID, new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                OnInitSuccess("");
            }

            @Override
            public void fail(int code, String msg) {
                OnInitFaile(code + " " + msg);
            }
        });
    }
}
