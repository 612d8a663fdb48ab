package org.greenrobot.eventbus.android;

import androidsupport.AndroidComponents;
import androidsupport.AndroidMainThreadSupport;

import eventbus.Logger;

/**
 * The Android components of the event bus: its logger and the main-thread support. The loader
 * creates it by reflection.
 */
public class AndroidComponentsImpl extends AndroidComponents {
    /** Version of the components; not final, so the loader's read of it loads this class. */
    public static int version = 1;

    public AndroidComponentsImpl() {
        super(new Logger(), new AndroidMainThreadSupport());
    }
}
