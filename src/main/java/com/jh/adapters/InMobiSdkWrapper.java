/*
 * Initializes the InMobi SDK with the account id (FIRSTID) as a lazily created singleton on top of
 * BaseInitManager; the SDK answers with a null error on success.
 */
package com.jh.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

public class InMobiSdkWrapper extends BaseInitManager {

    private static InMobiSdkWrapper instance;

    private InMobiSdkWrapper() {
        TAG = "InMobiSdkWrapper ";
    }

    public static InMobiSdkWrapper getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkWrapper.class) {
                if (instance == null) {
                    instance = new InMobiSdkWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        InMobiSdk.init(ctx, FIRSTID, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    OnInitFaile(error.getMessage());
                }
            }
        });
    }
}
