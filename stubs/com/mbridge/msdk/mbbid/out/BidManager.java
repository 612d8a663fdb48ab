// Stand-in for the Mintegral SDK: the buyer token sent with server-to-server bid requests.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidManager {

    public static String getBuyerUid(Context context) {
        return "mbridge-buyer-" + context.getPackageName();
    }
}
