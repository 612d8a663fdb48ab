// Stand-in for the Pangle SDK: the native ad request (no options are set by the callers).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
