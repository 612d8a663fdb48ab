// Stand-in for the IronSource LevelPlay SDK: the loaded ad's info.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Holds a loaded ad's network, unit, instance and revenue, returned unchanged from the
 * constructor.
 */
public class AdInfo {
    private final String adNetwork;
    private final String adUnit;
    private final String instanceName;
    private final String instanceId;
    private final Double revenue;

    public AdInfo(String adNetwork, String adUnit, String instanceName, String instanceId, Double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Double getRevenue() {
        return revenue;
    }
}
