/*
 * Initializes the Mintegral SDK as a lazily created singleton on top of BaseInitManager, and
 * always runs the init on the main thread. It applies EEA consent settings, builds the
 * configuration map from FIRSTID and SECONDID, and routes the SDK callback to OnInitSuccess or
 * OnInitFaile. On failure it first keeps the message in initErrorMsg. Privacy updates set the
 * COPPA status from PrivacyUtil's age check.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppActivities;
import com.jh.utils.ConsentHelper;
import com.jh.utils.PrivacyUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralInitManager extends BaseInitManager {

    private static MintegralInitManager instance;

    private MintegralInitManager() {
        TAG = "MintegralInitManager ";
    }

    public static MintegralInitManager getInstance(){
        if (instance == null) {
            synchronized (MintegralInitManager.class){
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Taken from the factory when the instance is created; setBridgeSDK can replace it, and
     * initMtgSDK uses the current value, while setChildDirected always asks the factory.
     */
    private MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();

    @Override
    public void initPlatforSDK(Context ctx) {
        // Off the main thread the init is posted, so this method returns before the SDK init even
        // starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initMtgSDK(ctx);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(ctx);
                }
            });
        }
    }

    private void initMtgSDK(Context ctx) {
        boolean isLocationEea = ConsentHelper.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = ConsentHelper.getInstance().isAllowPersonalAds(ctx);
        // EEA users get both the private info type and the consent status set to 1 when personal
        // ads are allowed, or 0 when not; non-EEA users get neither call.
        if (isLocationEea) {
            if (isAllowPersonalAds) {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info",
                        1);
                mBridgeSDK.setConsentStatus(ctx, 1);
            } else {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info",
                        0);
                mBridgeSDK.setConsentStatus(ctx, 0);
            }
        }

        Map<String, String> sdkMap = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        mBridgeSDK.init(sdkMap, ctx, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String errorMsg) {
                // The message is stored before OnInitFaile runs, so it is already set when the
                // failure is handled.
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }

            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
    }

    public void setBridgeSDK(MBridgeSDK mBridgeSDKb){
        mBridgeSDK = mBridgeSDKb;
    }

    @Override
    public void updatePrivacyStates() {
        //设置广告内容属性保护的不同设置
        setChildDirected(PrivacyUtil.isAgeRestrictedUser(), AppActivities.curApp());
    }

    /**
     * With a null context nothing is sent to the SDK.
     */
    public void setChildDirected(boolean childDirected,Context context) {
        if (context != null) {
            MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context, childDirected);
        }
    }
}
