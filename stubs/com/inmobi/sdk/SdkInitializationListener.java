// Stand-in for the InMobi SDK: the init listener InMobiSdkWrapper implements (null error = success).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
