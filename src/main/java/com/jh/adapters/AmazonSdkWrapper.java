/*
 * Initializes the Amazon APS SDK with the app key (FIRSTID) as a lazily created singleton on top of
 * BaseInitManager. APS registers the app at once, so init is known done when initSDK returns (the
 * C2S video adapter checks isInit() right after it). getPrice maps a bid's price point to its price
 * through the price-point table of the online config "amazon_price_points", a JSON object such as
 * {"pp1":2500}; the adapters divide the result by 1000. An unknown price point is worth 0.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.common.common.BaseActivityHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonSdkWrapper extends BaseInitManager {

    private static final String PRICE_POINTS_KEY = "amazon_price_points";

    private static AmazonSdkWrapper instance;

    private AmazonSdkWrapper() {
        TAG = "AmazonSdkWrapper ";
    }

    public static AmazonSdkWrapper getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkWrapper.class) {
                if (instance == null) {
                    instance = new AmazonSdkWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AdRegistration.getInstance(FIRSTID, ctx);
        if (AdRegistration.isInitialized()) {
            OnInitSuccess("");
        } else {
            OnInitFaile("APS not initialized, app key: " + FIRSTID);
        }
    }

    public static double getPrice(String pricePoint) {
        String table = BaseActivityHelper.getOnlineConfigParams(PRICE_POINTS_KEY);
        if (TextUtils.isEmpty(table) || TextUtils.isEmpty(pricePoint)) {
            return 0;
        }
        try {
            return new JSONObject(table).optDouble(pricePoint, 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
