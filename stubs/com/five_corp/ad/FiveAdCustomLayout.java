// Stand-in for the Five ad SDK: the ad type only, so the project's callbacks compile and run.
package com.five_corp.ad;

public class FiveAdCustomLayout {
}
