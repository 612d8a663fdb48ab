/*
 * Login adapter contract joining lifecycle callbacks, service config and type identifiers.
 */
package account.login;

import lifecycle.LifecycleCallback;

public interface LoginAdapter extends LifecycleCallback, LoginServiceConfig {

    int getType();

    int getSubType();
}
