/*
 * A single shared relay carries login-module events to at most one game listener. Each notify
 * method wraps its arguments in a lambda and passes it to tell, which runs the lambda against the
 * listener only when one is set. Until setListener is called, or after it is called with null,
 * every notification is dropped without notice. All Listener methods have empty defaults, so a
 * game overrides only the events it needs. Calling setListener again replaces the previous
 * receiver.
 */
package app.login;

/**
 * Tells the listener the game registers what the login module did. Status "1" is success.
 */
public class LoginNotifier {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final LoginNotifier instance = new LoginNotifier();
    /**
     * The single receiver of every notification; null means events are discarded.
     */
    private Listener listener;

    /** The game's login listener; it overrides what it needs. */
    public interface Listener {
        default void onLoginSuccess() {
        }

        default void onLoginFail(String msg, String code) {
        }

        default void onBindResult(String status) {
        }

        default void onReplaceResult(String status) {
        }

        default void onSecurityPageResult(String status) {
        }

        default void onTokenExpired() {
        }

        default void onCancellationInLoginPage() {
        }

        default void onCancellationResult(String status) {
        }

        default void onUploadSuccess(String key) {
        }

        default void onUploadFail(String key) {
        }

        default void onDownloadSuccess(String key, String data) {
        }

        default void onDownloadFail(String key, String data) {
        }

        default void onLogout() {
        }
    }

    /**
     * A private lambda target that lets every notify method share tell's null check instead of
     * repeating it.
     */
    private interface Call {
        void on(Listener listener);
    }

    public static LoginNotifier getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs the call on the caller's thread. Nothing is queued, so an event sent before a listener
     * is registered is lost for good.
     */
    private void tell(Call call) {
        if (listener != null) {
            call.on(listener);
        }
    }

    public void notifyLoginSuccess() {
        tell(l -> l.onLoginSuccess());
    }

    public void notifyLoginFail(String msg, String code) {
        tell(l -> l.onLoginFail(msg, code));
    }

    public void notifyBindResult(String status) {
        tell(l -> l.onBindResult(status));
    }

    public void notifyReplaceResult(String status) {
        tell(l -> l.onReplaceResult(status));
    }

    public void notifySecurityPageResult(String status) {
        tell(l -> l.onSecurityPageResult(status));
    }

    public void notifyTokenExpired() {
        tell(l -> l.onTokenExpired());
    }

    public void notifyCancellationInLoginPage() {
        tell(l -> l.onCancellationInLoginPage());
    }

    public void notifyCancellationResult(String status) {
        tell(l -> l.onCancellationResult(status));
    }

    public void notifyUploadSuccess(String key) {
        tell(l -> l.onUploadSuccess(key));
    }

    public void notifyUploadFail(String key) {
        tell(l -> l.onUploadFail(key));
    }

    public void notifyDownloadSuccess(String key, String data) {
        tell(l -> l.onDownloadSuccess(key, data));
    }

    public void notifyDownloadFail(String key, String data) {
        tell(l -> l.onDownloadFail(key, data));
    }

    public void notifyLogout() {
        tell(l -> l.onLogout());
    }
}
