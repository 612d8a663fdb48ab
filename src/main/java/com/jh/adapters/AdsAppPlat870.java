/*
 * Registers platform id 870 as a fast app whose SDK setup and privacy updates are all passed on to
 * the BidMachineSdk singleton; privacy is forwarded only after it reports it has been initialised.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsAppPlat870 extends DAUAdsApp {


    public static final int[] PLAT_IDS = new int[] {870};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appConfig) {
        BidMachineSdk.getInstance().initSDK(application, appConfig, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (BidMachineSdk.getInstance().isInit()) {
            BidMachineSdk.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }


}
