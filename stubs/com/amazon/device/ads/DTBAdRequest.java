// Stand-in for the Amazon APS SDK: a bid request; it answers on the main looper, with a bid when the slot id is non-empty and
// an error when it is empty.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String slot = sizes.length > 0 ? sizes[0].getSlotUUID() : null;
                if (TextUtils.isEmpty(slot)) {
                    callback.onFailure(new AdError("no slot id"));
                } else {
                    callback.onSuccess(new DTBAdResponse(slot));
                }
            }
        });
    }

    public DTBAdRequest() {
    }

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }
}
