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

    /** Base URL of the named server (e.g. "pay"), from the "<name>_base_url" setting. */
    public String getBaseUrl(String server) {
        return SharedPreferencesUtil.getInstance().getString(server + "_base_url", "");
    }
}
