// Stand-in for the Amazon APS SDK: the mediation info of a bid request.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
