/*
 * Holds one instance, created when the class loads, that exposes a logger and main-thread support.
 * It is built through AndroidComponentsLoader only when a main Looper exists and is null
 * otherwise, so callers check isAvailable before calling getInstance.
 */
package androidsupport;

import eventbus.Logger;
import eventbus.MainThreadSupport;

/**
 * Android的依赖初始化
 * {@link eventbus.MainThreadSupport}
 * {@link AndroidComponentsLoader#createAndroidComponents()}:主线程Looper可用时通过反射调用AndroidComponentsImpl的构造函数
 * 如果反射失败, 则说明Android的组件暂时还不具备
 * 可以通过{@link AndroidComponents#isAvailable()}来检查是否初始化完成
 */
public abstract class AndroidComponents {
    /**
     * 空指针的时候说明没有注入
     */
    private final static AndroidComponents instance=AndroidComponentsLoader.isLooperAvailable()?AndroidComponentsLoader.createAndroidComponents():null;

    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    public AndroidComponents(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    /**
     * The field is final and set only at class load, so the answer never changes afterwards.
     */
    public static boolean isAvailable() {
        return instance != null;
    }

    /**
     * 需要外部确保 AndroidComponents.isAvailable 已经为true才能调用该函数
     */
    public static AndroidComponents getInstance() {
        return instance;
    }
}
