// Stand-in for the Mintegral SDK: banner size (size type, width, height).
package com.mbridge.msdk.out;

public class BannerSize {

    public BannerSize(int sizeType, int width, int height) {
    }
}
