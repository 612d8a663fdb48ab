/*
 * Initializes the Unity Ads SDK with the game id (FIRSTID) as a lazily created singleton on top of
 * BaseInitManager, and routes the SDK callback to OnInitSuccess or OnInitFaile. Privacy updates
 * tell Unity through its metadata that an age-restricted user gets no behavioural ads.
 */
package com.jh.adapters;

import android.content.Context;

import com.common.common.AppActivities;
import com.jh.utils.PrivacyUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class SdkWrapper extends BaseInitManager {

    private static SdkWrapper instance;

    private SdkWrapper() {
        TAG = "SdkWrapper ";
    }

    public static SdkWrapper getInstance() {
        if (instance == null) {
            synchronized (SdkWrapper.class) {
                if (instance == null) {
                    instance = new SdkWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        UnityAds.initialize(ctx, FIRSTID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                OnInitFaile(message);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        MetaData metaData = new MetaData(AppActivities.curApp());
        metaData.set("user.nonbehavioral", PrivacyUtil.isAgeRestrictedUser());
        metaData.commit();
    }
}
