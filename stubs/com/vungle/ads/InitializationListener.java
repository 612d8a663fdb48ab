// Stand-in for the Vungle SDK: the init listener VungleSdkWrapper implements.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
