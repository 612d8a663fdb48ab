package lifecycle;

/**
 * Marks a part that lives with the login module.
 */
public interface LifecycleCallback {
}
