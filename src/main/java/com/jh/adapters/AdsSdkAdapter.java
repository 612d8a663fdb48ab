/*
 * Initializes the ad SDK through the shared SdkWrapper singleton and returns a fixed platform id
 * list. Privacy-state updates are forwarded only after the wrapper reports it is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkAdapter extends DAUAdsApp {
    public static final int[] PLAT_IDS = new int[] {
        642,
        244
    };

    @Override
    public void initAdsSdk(Application application, String appid) {
        SdkWrapper.getInstance().initSDK(application, appid, null);
    }

    @Override
    public void updatePrivacyStates() {
        if(SdkWrapper.getInstance().isInit()){
            SdkWrapper.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public int[] getPLAT_IDS(){
        return PLAT_IDS;
    }
}
