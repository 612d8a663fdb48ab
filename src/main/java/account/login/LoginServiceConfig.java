/*
 * Login service contract: a tag string and an init step taking the Application.
 */
package account.login;

import android.app.Application;

public interface LoginServiceConfig {
    String getTag();

    void init(Application application);
}
