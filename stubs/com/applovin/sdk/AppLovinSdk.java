// Stand-in for the AppLovin MAX SDK: the SDK instance, which keeps the SDK key it is given; initialisation succeeds through its callback on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private String mediationProvider;
    private String sdkKey = "";

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        getInstance(context).sdkKey = sdkKey;
        return instance;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized();
            }
        });
    }
}
