// Stand-in for the Amazon APS SDK: a bid answer for the requested slot.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String slotUUID;

    public DTBAdResponse(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public String getSlotUUID() {
        return slotUUID;
    }

    public String getCrid() {
        return "crid-" + slotUUID;
    }
}
