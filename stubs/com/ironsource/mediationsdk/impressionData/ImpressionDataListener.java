// Stand-in for the IronSource LevelPlay SDK: the impression-data listener.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
