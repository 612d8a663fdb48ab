// Stand-in for the BidMachine SDK: the init callback.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
