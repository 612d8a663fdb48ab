/*
 * An Application subclass stores itself in a static field during onCreate and tracks the top
 * activity through its own lifecycle callbacks. The static getters read either that instance or
 * settings in SharedPreferencesUtil, falling back to defaults such as "" or AppType.APP. Before
 * onCreate runs, curApp and getTopActivity return null. getDeviceId needs onCreate to have run,
 * because it reads the instance's content resolver.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.UUID;

/**
 * The app environment: the host app's Application (named in the manifest), the activity on top,
 * and the app and device facts the modules report. App facts come from the app's settings.
 */
public class AppActivities extends Application implements Application.ActivityLifecycleCallbacks {
    private static AppActivities instance;
    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered, so getTopActivity can reach the instance by the
        // time any activity is reported.
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static Application curApp() {
        return instance;
    }

    public static Activity getTopActivity() {
        return instance == null ? null : instance.topActivity;
    }

    public static String getDeviceId(boolean refresh) {
        // ANDROID_ID comes first; the stored UUID is used only when ANDROID_ID is empty.
        String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SharedPreferencesUtil.getInstance().getString("device_id", "");
            // Example: with an empty ANDROID_ID and no stored id, a new UUID is made and saved.
            // Later calls with refresh false return that saved UUID, while each call with refresh
            // true replaces it. When ANDROID_ID is present, refresh has no effect.
            if (refresh || TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPreferencesUtil.getInstance().putString("device_id", id);
            }
        }
        return id;
    }

    public static String getAppType() {
        return SharedPreferencesUtil.getInstance().getString("app_type", AppType.APP);
    }

    public static String getAppId() {
        return SharedPreferencesUtil.getInstance().getString("app_id", "");
    }

    public static String getAppChannel() {
        return SharedPreferencesUtil.getInstance().getString("channel", "");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" rather than null when the app's own package cannot be found.
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isRooted() {
        // Checks whether a file named su exists in four system directories and returns true on the
        // first hit. It does not check whether the file can be run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation so that an activity counts as top even before it resumes.
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set again on resume, so returning to an older activity makes it the top one once more.
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one. After that the top stays
        // null until another activity is created or resumed, even if an older one is still on
        // screen.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    public static String getGameId() {
        return SharedPreferencesUtil.getInstance().getString("game_id", "");
    }

    /** The device model. */
    public static String getModel() {
        return Build.MODEL;
    }
}
