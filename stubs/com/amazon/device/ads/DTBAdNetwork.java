// Stand-in for the Amazon APS SDK: the mediation a bid request is made for.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    CUSTOM_MEDIATION
}
