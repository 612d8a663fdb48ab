// Stand-in for the BidMachine SDK: init and the privacy setters BidMachineSdk calls; init succeeds through its callback.
package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BidMachine {
    public static void initialize(Context context, String sourceId, final InitializationCallback callback) {
        Log.d("BidMachine", "initialize " + sourceId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitialized();
                }
            }
        });
    }

    /**
     * Only logs here, as does setConsentConfig (consentString ignored); the real SDK keeps these
     * settings.
     */
    public static void setSubjectToGDPR(boolean subject) {
        Log.d("BidMachine", "setSubjectToGDPR " + subject);
    }

    public static void setConsentConfig(boolean hasConsent, String consentString) {
        Log.d("BidMachine", "setConsentConfig " + hasConsent);
    }
}
