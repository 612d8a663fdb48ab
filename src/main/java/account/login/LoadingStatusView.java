/*
 * Subtype of StatusView that adds no methods of its own.
 */
package account.login;

public interface LoadingStatusView extends StatusView {
}
