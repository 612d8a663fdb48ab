// Stand-in for the TradPlus SDK: the info of a loaded ad. The stand-in fills it from the request:
// the unit id as the network placement, TradPlus as the source, an ecpm of 1000.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourceName;
    public String adSourceId;
    public String adSourcePlacementId;
    public String adNetworkId;
    public String ecpm;
    public String ecpmPrecision;
    public boolean isBiddingNetwork;
    public String networkType;

    public TPAdInfo() {
    }

    public TPAdInfo(String unitId) {
        adSourceName = "TradPlus";
        adSourceId = "0";
        adSourcePlacementId = unitId;
        adNetworkId = "0";
        ecpm = "1000";
        ecpmPrecision = "exact";
        isBiddingNetwork = true;
        networkType = "bidding";
    }
}
