/*
 * Lifecycle-aware factory that creates a StatusView for a given context and tag.
 */
package account.login;

import android.content.Context;

import lifecycle.LifecycleCallback;

public interface StatusViewFactory extends LifecycleCallback {

    StatusView createStatusView(Context context, String tag);
}
