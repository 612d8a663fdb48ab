/*
 * Initializes the IronSource LevelPlay SDK as a lazily created singleton on top of BaseInitManager,
 * with FIRSTID as the app key, and hands every impression the SDK reports to the listeners
 * registered per unit id. Demand-only mode is switched on by the online config.
 */
package com.jh.adapters;

import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.ArrayList;
import java.util.HashMap;

public class IronSourceManager extends BaseInitManager {

    private static final String DEMAND_MODE_KEY = "IronSourceDemandMode";

    private static IronSourceManager instance;

    private final HashMap<String, ImpressionDataListener> impressionDataListeners = new HashMap<String, ImpressionDataListener>();

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * In demand-only mode IronSource serves only as a bidder of another mediation, so its own
     * mediation adapters do not load.
     */
    public boolean isDemandMode() {
        return "1".equals(BaseActivityHelper.getOnlineConfigParams(DEMAND_MODE_KEY));
    }

    public void initIronsourceJhSDK(Context ctx, String appKey, final IronSourceInitListener listener) {
        initSDK(ctx, appKey, new InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        IronSource.addImpressionDataListener(new com.ironsource.mediationsdk.impressionData.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                ArrayList<ImpressionDataListener> listeners;
                synchronized (impressionDataListeners) {
                    listeners = new ArrayList<ImpressionDataListener>(impressionDataListeners.values());
                }
                for (ImpressionDataListener listener : listeners) {
                    listener.onImpressionSuccess(impressionData);
                }
            }
        });
        IronSource.init(ctx, FIRSTID, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }
        });
    }

    /**
     * One listener per unit id; a later one replaces the earlier. Each listener gets every
     * impression and decides itself whether it is for its own show.
     */
    public void registerImpressionDataListener(String unitId, ImpressionDataListener listener) {
        synchronized (impressionDataListeners) {
            impressionDataListeners.put(unitId, listener);
        }
    }

    public interface IronSourceInitListener {
        void onInitSuccess();
    }

    public interface ImpressionDataListener {
        void onImpressionSuccess(ImpressionData impressionData);
    }
}
