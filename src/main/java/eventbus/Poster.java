package eventbus;

/**
 * Posts events to their subscribers.
 */
public interface Poster {
    void enqueue(Subscription subscription, Object event);
}
