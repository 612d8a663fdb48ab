/*
 * Checks that FiamBridge forwards the register, event and open-state calls to the FIAMProvider
 * registered with ProviderRouter, and that the same calls return quietly when null is registered.
 */
package his;

import static org.junit.Assert.assertEquals;

import com.common.route.statistic.firebase.FIAMProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import router.ProviderRouter;

public class FiamBridgeTest {

    @Test
    public void callsReachRegisteredProviderAndDoNothingWithoutOne() {
        // Registering null clears any provider left by another test before the calls made with no
        // provider.
        ProviderRouter.getInstance().register(FIAMProvider.class, null);
        FiamBridge.registerListener();
        FiamBridge.logEvent("none");
        FiamBridge.setOpenState(true);

        List<String> calls = new ArrayList<>();
        ProviderRouter.getInstance().register(FIAMProvider.class, new FIAMProvider() {
            @Override
            public void registerFIAMListener() {
                calls.add("register");
            }

            @Override
            public void triggerEvent(String eventName) {
                calls.add("event " + eventName);
            }

            @Override
            public void setInAppMsgOpenState(boolean open) {
                calls.add("open " + open);
            }
        });
        FiamBridge.registerListener();
        FiamBridge.logEvent("level_up");
        FiamBridge.setOpenState(false);
        assertEquals(Arrays.asList("register", "event level_up", "open false"), calls);
        // Clears the provider again so that later tests start without one.
        ProviderRouter.getInstance().register(FIAMProvider.class, null);
    }
}
