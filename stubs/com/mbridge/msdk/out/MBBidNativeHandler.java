// Stand-in for the Mintegral SDK: the bid native ad handler. A load from a bid answers on the main looper with one
// campaign built from the unit id (an error when the unit id is empty); a registered view logs an
// impression once on screen and reports its clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBBidNativeHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The bid token is ignored here, so any token, even an empty one, fills as long as the unit id
     * is set. The real handler loads the specific ad that the token's bid won.
     */
    public void bidLoad(String bidToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    listener.onAdLoadError("EXCEPTION_UNIT_ID_EMPTY");
                } else {
                    listener.onAdLoaded(Collections.singletonList(Campaign.fromUnitId(unitId)), 0);
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoggingImpression(0);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public String getCreativeIdWithUnitId() {
        return "mb-creative-" + unitId;
    }

    public void bidRelease() {
        listener = null;
    }
}
