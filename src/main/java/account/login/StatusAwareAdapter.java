/*
 * StatusView that also accepts an ActionCallback through a setter.
 */
package account.login;

import callback.ActionCallback;

public interface StatusAwareAdapter extends StatusView {
    void setStatusCallback(ActionCallback callback);
}
