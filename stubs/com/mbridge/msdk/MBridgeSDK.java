// Stand-in for the Mintegral SDK: the SDK object; init succeeds through its callback on the main looper.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    /**
     * The three privacy setters have empty bodies in this stub, so consent, personal-data and
     * COPPA choices change nothing, unlike the real SDK, which applies them to its ad requests.
     */
    public void setUserPrivateInfoType(Context context, String key, int type) {
    }

    public void setConsentStatus(Context context, int status) {
    }

    public void setCoppaStatus(Context context, boolean isCoppa) {
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * This stub ignores the config map and never reports an init failure, while the real SDK can
     * fail.
     */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        });
    }
}
