// Stand-in for the Unity Ads SDK: the show listener the adapters implement.
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);

    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);
}
