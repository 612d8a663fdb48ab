// Stand-in for the Google Mobile Ads SDK: the error a custom event hands to AdMob.
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code, String message, String domain) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
