/*
 * Reports AdMob custom-event steps per pid as debug log lines. All of them go through report(),
 * which adds the pid to the event parameters. It also keeps one AdmobChildConfig per pid, created
 * the first time that pid is asked for.
 */
package com.google.ads;

import com.jh.utils.LogUtils;
import com.jh.ykvnF.AdmobChildConfig;

import java.util.HashMap;

/**
 * Reports the steps of the AdMob custom events (request, fill, error, show, click) per pid. Each
 * report builds its event and hands it to the log.
 */
public class ReportManager {
    private static ReportManager instance;

    private final HashMap<String, AdmobChildConfig> admobChildConfigs = new HashMap<>();

    /**
     * Created lazily under the class lock, so concurrent first calls build only one instance.
     */
    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void reportRequestAd(String pid) {
        report("admob_child_request", pid, null);
    }

    public void reportRequestAdScucess(String pid) {
        report("admob_child_request_success", pid, null);
    }

    /**
     * The failure code and message are added as parameters next to the pid.
     */
    public void reportRequestAdError(String pid, int code, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        report("admob_child_request_fail", pid, params);
    }

    public void reportShowAd(String pid) {
        report("admob_child_show", pid, null);
    }

    public void reportClickAd(String pid) {
        report("admob_child_click", pid, null);
    }

    /**
     * Synchronized because the map is a plain HashMap. Repeated calls for the same pid return the
     * same config object.
     */
    public synchronized AdmobChildConfig getAdmobChildConfig(String pid) {
        AdmobChildConfig config = admobChildConfigs.get(pid);
        if (config == null) {
            config = new AdmobChildConfig();
            admobChildConfigs.put(pid, config);
        }
        return config;
    }

    private void report(String event, String pid, HashMap<String, Object> params) {
        // When the caller passes a map, that map is reused and gets "pid" added to it in place.
        HashMap<String, Object> eventParams = params == null ? new HashMap<>() : params;
        eventParams.put("pid", pid);
        LogUtils.LogDByDebug("ReportManager " + event + " " + eventParams);
    }
}
