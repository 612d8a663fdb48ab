// Stand-in for the Maticoo SDK: the native ad element names.
package com.maticoo.sdk.ad.nativead;

public class NativeAdOptions {
    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }
}
