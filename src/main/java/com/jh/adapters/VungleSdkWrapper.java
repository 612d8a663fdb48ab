/*
 * Initializes the Vungle SDK with the app id (FIRSTID) as a lazily created singleton on top of
 * BaseInitManager, and routes the SDK callback to OnInitSuccess or OnInitFaile.
 */
package com.jh.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

public class VungleSdkWrapper extends BaseInitManager {

    private static VungleSdkWrapper instance;

    private VungleSdkWrapper() {
        TAG = "VungleSdkWrapper ";
    }

    public static VungleSdkWrapper getInstance() {
        if (instance == null) {
            synchronized (VungleSdkWrapper.class) {
                if (instance == null) {
                    instance = new VungleSdkWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        VungleAds.init(ctx, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError vungleError) {
                OnInitFaile(vungleError.getErrorMessage());
            }
        });
    }
}
