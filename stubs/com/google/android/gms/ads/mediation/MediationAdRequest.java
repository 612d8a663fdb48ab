// Stand-in for the Google Mobile Ads SDK: the request AdMob hands to a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
