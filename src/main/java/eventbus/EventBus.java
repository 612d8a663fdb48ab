package eventbus;

import java.lang.reflect.InvocationTargetException;

/**
 * Delivers posted events to their subscribers.
 */
public class EventBus {

    /** Hands the post's event to its subscription's subscriber; the post goes back to the pool first. */
    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        PendingPost.recycle(pendingPost);
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Invoking subscriber failed", e.getCause());
        }
    }
}
