// Stand-in for the Amazon APS SDK: reads a bid's price point (always "pp1") and its bid info (named
// after the slot).
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return "pp1";
    }

    public static String getBidInfo(DTBAdResponse response) {
        return "bid-" + response.getSlotUUID();
    }
}
