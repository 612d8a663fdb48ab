/*
 * Status view contract: set its message, query whether it shows, and finish it.
 */
package account.login;

public interface StatusView {
    void setMessage(String message);

    boolean isShowing();

    void finish();
}
