/*
 * Probes for Android support without failing off-device. Each check turns every failure into
 * false, and creation turns every failure into null.
 */
package androidsupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class AndroidComponentsLoader {
    public static boolean isLooperAvailable(){
        try {
            // Reflection lets a missing Looper class or method, or a failed invocation, be caught
            // here and yield false.
            Class<?> looperClass=Class.forName("android.os.Looper");
            Method getMainLooper= looperClass.getDeclaredMethod("getMainLooper");
            Object mainLooper=getMainLooper.invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException|NoSuchMethodException |IllegalAccessException |InvocationTargetException e) {
            return false;
        }
    }
    public static boolean isAndroidComponentsPresent(){
        try{
            // Reading the static field forces AndroidComponentsImpl to load; if it is absent, the
            // LinkageError means false.
            int version= AndroidComponentsImpl.version;
            return true;
        }catch(LinkageError e){
            return false;
        }
    }
    public static AndroidComponents createAndroidComponents(){
        try{
            int version= AndroidComponentsImpl.version;
            return AndroidComponentsImpl.class.getConstructor().newInstance();
        }catch(Throwable t){
            return null;
        }
    }
}
