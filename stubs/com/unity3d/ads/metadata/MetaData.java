// Stand-in for the Unity Ads SDK: metadata entries handed to the SDK; commit() logs them under the
// tag "UnityAds".
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        entries.put(key, value);
        return true;
    }

    public void commit() {
        Log.i("UnityAds", "metadata " + entries);
    }
}
