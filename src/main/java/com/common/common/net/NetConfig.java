package com.common.common.net;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * Network settings of the app, read from its settings.
 */
public class NetConfig {
    private static final NetConfig instance = new NetConfig();

    public static NetConfig getInstance() {
        return instance;
    }

    public String getStyleType() {
        return SharedPreferencesUtil.getInstance().getString("style_type", "");
    }
}
