package com.common.ad.googlepay;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.xlZp;
import com.common.common.utils.yb_2;
import com.common.pay.PK_2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PayNetUtil {
    public static String getBaseUrl() {
        String baseUrl = xlZp.Lfxu().Co("pay");
        PK_2.ke("COMPayNetUtil", "PayUtil---getBaseUrl:" + baseUrl);
        return baseUrl;
    }

    /**
     * 查询订阅是否失效
     */
    public static void querySubsStatus(List<QuerySubsRequest.QueryItem> spList,
                                       NetCallback<QuerySubsResponse> callback) {
        QuerySubsRequest querySubsRequest = new QuerySubsRequest();
        querySubsRequest.setPkg(UserAppHelper.curApp().getPackageName());
        querySubsRequest.setSpList(spList);
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            querySubsRequest.setDbtId(yb_2.urJv(UserAppHelper.curApp()));

        } else {
            querySubsRequest.setDbtId(UserAppHelper.getUmengAppKey());
        }
        querySubsRequest.setGameId(UserAppHelper.getGameId());
        querySubsRequest.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        querySubsRequest.setChnl(UserAppHelper.getAppChannel());
        querySubsRequest.setModel(UserAppHelper.getMode());
        querySubsRequest.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        querySubsRequest.setDeviceId(UserAppHelper.getDeviceId(false));
        querySubsRequest.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));

        String payUrl = "/PayServer/publish/querySubStatus.do";

        NetUtil.post(querySubsRequest, getBaseUrl(), payUrl, new TypeToken<QuerySubsResponse>() {
        }.getType(), callback);
    }
}
