package u2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the project's adapter classes by role. "app" lists the DAUAdsApp subclasses (one
 * per ad SDK), by name, so a class left out of the build is skipped.
 */
public class AdapterClassRegistry {
    private static final String[] APP_CLASSES = {
            "com.jh.adapters.MaxAdsSdkProvider",
            "com.jh.adapters.AdsSdkAdapter",
            "com.jh.adapters.AdsAppPlat870",
    };

    private static AdapterClassRegistry instance;

    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();

    private AdapterClassRegistry() {
        List<Class<?>> apps = new ArrayList<>();
        for (String name : APP_CLASSES) {
            try {
                apps.add(Class.forName(name));
            } catch (ClassNotFoundException ignore) {
            }
        }
        adapterClass.put("app", apps);
    }

    public static synchronized AdapterClassRegistry getInstance() {
        if (instance == null) {
            instance = new AdapterClassRegistry();
        }
        return instance;
    }

    public Map<String, List<Class<?>>> getAdapterClass() {
        return adapterClass;
    }
}
