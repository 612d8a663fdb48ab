// Stand-in for the Mintegral SDK: the reward of a finished rewarded video.
package com.mbridge.msdk.out;

public class RewardInfo {
}
