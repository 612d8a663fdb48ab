/*
 * Callback interface that receives an error as a message string.
 */
package account.login;

public interface ErrorCallback {
    void onError(String msg);
}
