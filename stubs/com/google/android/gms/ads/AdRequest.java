// Stand-in for the Google Mobile Ads SDK: the ad request's error codes.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
}
