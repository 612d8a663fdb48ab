/*
 * Implements MainThreadSupport on Android's Looper, comparing loopers to detect the main thread
 * and posting through a HandlerPoster.
 */
package androidsupport;

import android.os.Looper;

import eventbus.EventBus;
import eventbus.HandlerPoster;
import eventbus.MainThreadSupport;
import eventbus.Poster;

public class AndroidMainThreadSupport implements MainThreadSupport {

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public Poster createPoster(EventBus eventBus) {
    //        Looper.getMainLooper() : 获取应用程序主线程的Looper
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }
}
