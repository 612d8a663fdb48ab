// Stand-in for the Vungle SDK: what every ad reports about itself.
package com.vungle.ads;

public class BaseAd {
    String creativeId;

    public String getCreativeId() {
        return creativeId;
    }
}
