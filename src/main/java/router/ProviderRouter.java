package router;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of providers by their type: the app registers each provider it has.
 */
public class ProviderRouter {
    private static final ProviderRouter instance = new ProviderRouter();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static ProviderRouter getInstance() {
        return instance;
    }

    public synchronized <T> void register(Class<T> type, T provider) {
        providers.put(type, provider);
    }

    public synchronized <T> T getProvider(Class<T> type) {
        return type.cast(providers.get(type));
    }
}
