package com.jh.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import config.AdzConfig;
import config.BidVirIds;

/**
 * Resolves the placement id under which the network that won inside a mediation SDK (MAX,
 * IronSource, TradPlus) is reported, and the virtual ids registered for such child placements.
 */
public class BiddingIdUtil {
    private static BiddingIdUtil instance;

    private final Map<String, BidVirIds> virIds = new HashMap<>();

    public static synchronized BiddingIdUtil getInstance() {
        if (instance == null) {
            instance = new BiddingIdUtil();
        }
        return instance;
    }

    /** Registers the virtual ids of a child placement (the network's own unit id). */
    public synchronized void putVirIds(String childPid, BidVirIds ids) {
        virIds.put(childPid, ids);
    }

    /** AppLovin's own demand is reported under the MAX unit id, other networks under their placement. */
    public String getMaxBiddingReportPid(String network, String networkPlacement, AdzConfig adzConfig, String pid, boolean isBidding) {
        if (TextUtils.equals(network, "AppLovin") || TextUtils.equals(network, "APPLOVIN_EXCHANGE")) {
            return pid;
        }
        return TextUtils.isEmpty(networkPlacement) ? pid : networkPlacement;
    }

    public String getIrsBiddingReportPid(String network, String instanceId, AdzConfig adzConfig, String unitId, boolean isBidding) {
        if (TextUtils.equals(network, "ironsource")) {
            return unitId;
        }
        return TextUtils.isEmpty(instanceId) ? unitId : instanceId;
    }

    public synchronized BidVirIds getMaxVirIdsByUnitid(String childPid, String pid) {
        return virIds.get(childPid);
    }

    public synchronized BidVirIds getIrsVirIdsByUnitid(String childPid, String unitId) {
        return virIds.get(childPid);
    }

    public synchronized BidVirIds getTpVirIdsByUnionId(String childPid, String pid) {
        return virIds.get(childPid);
    }
}
