package com.jh.adapters;

import android.content.Context;
import android.os.Build;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

/**
 * TradPlus SDK init on top of BaseInitManager (FIRSTID is the app key). TradPlus ads are not
 * requested on Android 15 and above.
 */
public class TradPlusInitManager extends BaseInitManager {

    private static TradPlusInitManager instance;

    private TradPlusInitManager() {
        TAG = "TradPlusInitManager ";
    }

    public static TradPlusInitManager getInstance() {
        if (instance == null) {
            synchronized (TradPlusInitManager.class) {
                if (instance == null) {
                    instance = new TradPlusInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        TradPlusSdk.initSdk(ctx, FIRSTID, new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
    }

    public boolean canRequestTradPlusAds() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * The placement id of the network that filled the ad (the child placement). The same id
     * serves every adz type.
     */
    public String getTpPlacementId(TPAdInfo adInfo, int adzType) {
        return adInfo.adSourcePlacementId;
    }
}
