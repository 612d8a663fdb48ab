/*
 * Static forwarders to the FIAMProvider, which is looked up from ProviderRouter on every call;
 * when no provider is registered, each method does nothing. The three methods map to listener
 * registration, triggering a named event, and setting the in-app message open state.
 */
package his;

import com.common.route.statistic.firebase.FIAMProvider;

import router.ProviderRouter;

public class FiamBridge {

    public static void registerListener(){
        FIAMProvider fiamProvider= ProviderRouter.getInstance().getProvider(FIAMProvider.class);
        if(fiamProvider!=null){
            fiamProvider.registerFIAMListener();
        }
    }
    /**
     * 触发事件
     * @param eventName 事件名称
     */
    public static void logEvent(String eventName) {
        FIAMProvider fiamProvider = ProviderRouter.getInstance().getProvider(FIAMProvider.class);
        if(fiamProvider!=null){
            fiamProvider.triggerEvent(eventName);
        }

    }
    public static void setOpenState(boolean open) {
        FIAMProvider fiamProvider = ProviderRouter.getInstance().getProvider(FIAMProvider.class);
        if(fiamProvider!=null){
            fiamProvider.setInAppMsgOpenState(open);
        }
    }
}
