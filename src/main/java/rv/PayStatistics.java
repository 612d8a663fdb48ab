package rv;

import com.common.common.Analytics;

import java.util.HashMap;

/**
 * Statistics of the purchase flow: each call becomes an analytics event.
 */
public class PayStatistics {
    /** Reason recorded when Google Play did not launch the purchase flow. */
    public static String LAUNCH_FAILED = "launch billing flow failed";

    private static final int[] PLATFORMS = new int[]{1, 4};

    /** The purchase flow was asked for; success tells whether Google Play launched it. */
    public static void launchFlow(boolean success, String itemType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("success", success);
        params.put("itemType", itemType);
        Analytics.onNewEvent("pay_flow_launch", params, PLATFORMS);
    }

    /** The result of the purchase flow, with the reason when it failed. */
    public static void flowResult(boolean success, String itemType, String reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("success", success);
        params.put("itemType", itemType);
        params.put("reason", reason);
        Analytics.onNewEvent("pay_flow_result", params, PLATFORMS);
    }

    /** The purchase flow is showing. */
    public static void flowShow(String itemType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemType", itemType);
        Analytics.onNewEvent("pay_flow_show", params, PLATFORMS);
    }

    /** The purchase flow failed. */
    public static void flowFail(boolean success, String itemType, String reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("success", success);
        params.put("itemType", itemType);
        params.put("reason", reason);
        Analytics.onNewEvent("pay_flow_fail", params, PLATFORMS);
    }
}
