// Stand-in for the AppLovin MAX SDK: the settings an SDK instance is created with; none are read.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
