package com.jh.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

/**
 * Starts the AppLovin SDK once (see BaseInitManager) with the SDK key (FIRSTID) for the MAX
 * adapters and the MAX ad app.
 */
public class ApplovinSdkManager extends BaseInitManager {
    private static ApplovinSdkManager instance;

    private ApplovinSdkManager() {
        TAG = "ApplovinSdkManager ";
    }

    public static synchronized ApplovinSdkManager getInstance() {
        if (instance == null) {
            instance = new ApplovinSdkManager();
        }
        return instance;
    }

    /** Whether an ad request may start the SDK; the SDK has no condition for that. */
    public boolean InitAtRequest() {
        return true;
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        return AppLovinSdk.getInstance(ctx);
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AppLovinSdk.getInstance(FIRSTID, new AppLovinSdkSettings(ctx), ctx).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
