/*
 * Immutable pair of an EventBus and an event object, exposed as public final fields.
 */
package eventbus;

public final class SubscriberEvent {
    public final EventBus subscriber;
    public final Object event;

    public SubscriberEvent(EventBus subscriber, Object event) {
        this.subscriber = subscriber;
        this.event = event;
    }
}
