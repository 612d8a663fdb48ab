package com.common.route.statistic.firebase;

/**
 * In-app messaging provider, registered by the app in the ProviderRouter.
 */
public interface FIAMProvider {
    void registerFIAMListener();

    void triggerEvent(String eventName);

    void setInAppMsgOpenState(boolean open);
}
