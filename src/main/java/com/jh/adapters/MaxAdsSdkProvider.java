/*
 * Registers the AppLovin MAX SDK as an ads app: it reports four platform ids and starts the SDK
 * through ApplovinSdkManager with the app key and no init listener.
 */
package com.jh.adapters;

import android.app.Application;

public class MaxAdsSdkProvider extends DAUAdsApp{
    public static final int CONFIG_APP_KEY = 0;
    public static final int CONFIG_LENGTH = 2;
    public static final int CONFIG_PLACEMENT_ID = 1;
    public static final int[] PLAT_IDS = new int[] { 256, 257, 258, 259 };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        ApplovinSdkManager.getInstance().initSDK(application,appKey,null);
    }
}
