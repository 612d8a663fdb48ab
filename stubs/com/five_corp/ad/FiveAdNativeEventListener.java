// Stand-in for the Five ad SDK: the listener method the project calls.
package com.five_corp.ad;

public interface FiveAdNativeEventListener {
    void onRemove(FiveAdNative ad);
}
