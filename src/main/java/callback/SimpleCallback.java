package callback;

/**
 * Told when a page is closed.
 */
public interface SimpleCallback {
    void onClose();
}
