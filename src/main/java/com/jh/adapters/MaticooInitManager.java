/*
 * Initializes the Maticoo SDK as a lazily created singleton on top of BaseInitManager.
 * initPlatforSDK builds a configuration from FIRSTID plus any local extras given earlier through
 * setLocalParam, picks an Activity, applies GDPR consent for EEA users, then calls MaticooAds.init
 * and routes its result to OnInitSuccess or OnInitFaile. setLocalParam has to be called before
 * init for the extras to be included.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppActivities;
import com.jh.utils.ConsentHelper;
import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;
import com.maticoo.sdk.utils.error.InternalError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaticooInitManager extends BaseInitManager {

    private Map<String, Object> localParams;

    private static MaticooInitManager instance;

    private MaticooInitManager() {
        TAG = "ZMaticooInitManager ";
    }

    /**
     * Uses double-checked locking, so only the first caller creates the instance.
     */
    public static MaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (MaticooInitManager.class) {
                if (instance == null) {
                    instance = new MaticooInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * A new list is built on every call, so a caller can change it without affecting others.
     */
    public List<NativeAdOptions.AdElement> getElementList() {
        List<NativeAdOptions.AdElement> elements = new ArrayList<>();
        elements.add(NativeAdOptions.AdElement.TITLE); //标题
        elements.add(NativeAdOptions.AdElement.CALL_TO_ACTION); //按钮文案
        elements.add(NativeAdOptions.AdElement.DESCRIBE); //描述
        return elements;
    }

    /**
     * 初始化平台SDK，子类必须实现
     * 需要执行OnInitFaile或OnInitSuccess其一方法
     *
     * @param ctx
     */
    @Override
    public void initPlatforSDK(Context ctx) {
        //初始化SDK
        InitConfiguration.Builder builder = new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false);

        // Extras are added only when set; a null map leaves the builder without local extras.
        if (localParams != null) {
            builder.localExtra(localParams);
        }
        InitConfiguration configuration = builder.build();

        // The given context is used when it is an Activity; otherwise the top activity from
        // AppActivities is used. If neither gives a live activity, init fails at once without calling
        // the SDK.
        Activity activity = null;
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        } else {
            activity = AppActivities.getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            OnInitFaile("");
            return;
        }

        boolean isLocationEea = ConsentHelper.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = ConsentHelper.getInstance().isAllowPersonalAds(ctx);
        // Consent is set only for EEA users; elsewhere no GDPR value is passed to the SDK.
        if (isLocationEea) {
            if (isAllowPersonalAds) {
                MaticooAds.setGDPRConsent(true);
            } else {
                MaticooAds.setGDPRConsent(false);
            }
        }

        //初始化SDK
        MaticooAds.init(activity, configuration, new InitCallback() {
            @Override
            public void onError(InternalError internalError) {
                OnInitFaile(internalError.getMessage());
            }

            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }
        });
    }

    public void setLocalParam(Map<String, Object> localParams) {
        this.localParams = localParams;
    }
}
