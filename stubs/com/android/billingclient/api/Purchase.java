// Stand-in for the Google Play Billing library's Purchase: an owned item (the stand-in never answers one).
package com.android.billingclient.api;

public class Purchase {
}
