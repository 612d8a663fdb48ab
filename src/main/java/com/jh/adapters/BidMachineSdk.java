/*
 * Initializes the BidMachine SDK as a lazily created singleton on top of BaseInitManager, with
 * FIRSTID as the source id. The GDPR state is handed to the SDK before init and again on every
 * privacy update.
 */
package com.jh.adapters;

import android.content.Context;

import com.common.common.AppActivities;
import com.jh.utils.ConsentHelper;

import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;

public class BidMachineSdk extends BaseInitManager {

    private static BidMachineSdk instance;

    private BidMachineSdk() {
        TAG = "BidMachineSdk ";
    }

    public static BidMachineSdk getInstance() {
        if (instance == null) {
            synchronized (BidMachineSdk.class) {
                if (instance == null) {
                    instance = new BidMachineSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        setConsent(ctx);
        BidMachine.initialize(ctx, FIRSTID, new InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        setConsent(AppActivities.curApp());
    }

    private void setConsent(Context ctx) {
        boolean isLocationEea = ConsentHelper.getInstance().isLocationEea(ctx);
        BidMachine.setSubjectToGDPR(isLocationEea);
        if (isLocationEea) {
            BidMachine.setConsentConfig(ConsentHelper.getInstance().isAllowPersonalAds(ctx), "");
        }
    }
}
