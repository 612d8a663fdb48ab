/*
 * Queries the pay server for subscription status. It gathers app, device and install details plus
 * the caller's item list into a QuerySubsRequest and posts it through NetUtil, which parses the
 * reply into QuerySubsResponse.
 */
package com.common.ad.googlepay;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.AppActivities;
import com.common.common.net.NetConfig;
import com.common.common.utils.AppIdUtils;
import com.common.pay.PayLog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PayNetUtil {
    /**
     * Reads the server root registered under the "pay" key in NetConfig; NetUtil appends the
     * request path without a separator.
     */
    public static String getBaseUrl() {
        String baseUrl = NetConfig.getInstance().getBaseUrl("pay");
        PayLog.d("COMPayNetUtil", "PayUtil---getBaseUrl:" + baseUrl);
        return baseUrl;
    }

    /**
     * 查询订阅是否失效
     */
    public static void querySubsStatus(List<QuerySubsRequest.QueryItem> spList,
                                       NetCallback<QuerySubsResponse> callback) {
        QuerySubsRequest querySubsRequest = new QuerySubsRequest();
        querySubsRequest.setPkg(AppActivities.curApp().getPackageName());
        querySubsRequest.setSpList(spList);
        // SDK-type apps derive the id from the application context; all others use the id held by
        // AppActivities.
        if (AppType.SDK.equals(AppActivities.getAppType())) {
            querySubsRequest.setDbtId(AppIdUtils.getAppId(AppActivities.curApp()));

        } else {
            querySubsRequest.setDbtId(AppActivities.getAppId());
        }
        querySubsRequest.setGameId(AppActivities.getGameId());
        querySubsRequest.setAppVer(AppActivities.getVersionName(AppActivities.curApp()));
        querySubsRequest.setChnl(AppActivities.getAppChannel());
        querySubsRequest.setModel(AppActivities.getModel());
        // API level as text, e.g. "33" on Android 13.
        querySubsRequest.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        querySubsRequest.setDeviceId(AppActivities.getDeviceId(false));
        querySubsRequest.setInstVer(BaseActivityHelper.getInstallVersion(AppActivities.curApp()));

        String payUrl = "/PayServer/publish/querySubStatus.do";

        // The anonymous TypeToken subclass captures QuerySubsResponse, so Gson can build that type
        // in NetUtil's success listener.
        NetUtil.post(querySubsRequest, getBaseUrl(), payUrl, new TypeToken<QuerySubsResponse>() {
        }.getType(), callback);
    }
}
