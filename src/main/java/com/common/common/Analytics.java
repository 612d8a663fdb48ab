package com.common.common;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Event tracking. The analytics services an app feeds are not part of this library, so each event
 * is handed with its parameters to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void onNewEvent(String eventName, HashMap<String, Object> params, int[] platforms) {
        Log.i(TAG, eventName + " " + params + " " + Arrays.toString(platforms));
    }

    public static void onNewEvent(String eventName, int[] platforms) {
        onNewEvent(eventName, new HashMap<>(), platforms);
    }
}
