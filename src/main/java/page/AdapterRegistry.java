/*
 * Builds one login adapter of each of three kinds and keys each by the tag it reports, so a later
 * adapter with the same tag as an earlier one replaces it.
 */
package page;

import java.util.HashMap;
import java.util.Map;

import account.login.BaseLoginAdapter;
import login.AtmLogin;
import login.FacebookLogin;
import login.TuLogin;

/**
 * The login adapters by their tag (login type).
 */
public class AdapterRegistry {
    private final Map<String, BaseLoginAdapter> adapters = new HashMap<>();

    public AdapterRegistry() {
        for (BaseLoginAdapter adapter : new BaseLoginAdapter[]{new TuLogin(), new AtmLogin(), new FacebookLogin()}) {
            adapters.put(adapter.getTag(), adapter);
        }
    }

    /**
     * Returns null for a tag no adapter reported.
     */
    public BaseLoginAdapter get(String tag) {
        return adapters.get(tag);
    }
}
