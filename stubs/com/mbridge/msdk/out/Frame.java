// Stand-in for the Mintegral SDK: a native ad frame (only passed through callbacks).
package com.mbridge.msdk.out;

public class Frame {
}
