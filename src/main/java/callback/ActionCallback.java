package callback;

/**
 * The action of a status view (its button).
 */
public interface ActionCallback {
    void onAction();
}
