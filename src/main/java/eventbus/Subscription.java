package eventbus;

import java.lang.reflect.Method;

/**
 * A subscriber and the method that takes its events.
 */
public final class Subscription {
    final Object subscriber;
    final Method method;

    public Subscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
