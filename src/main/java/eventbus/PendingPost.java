/*
 * Node for the pending-post linked queue, with a shared pool that reuses instances. obtain takes
 * the last pooled node or allocates a new one, recycle clears a node and returns it to the pool,
 * and all pool access synchronizes on the list.
 */
package eventbus;

import java.util.ArrayList;
import java.util.List;

final class PendingPost {
    private final static List<PendingPost> pool = new ArrayList<PendingPost>();

    Object event;
    Subscription subscription;
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static PendingPost obtain(Subscription subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0){
                // Taking the last element avoids shifting the ArrayList.
                PendingPost pendingPost=pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }

    static void recycle(PendingPost pendingPost) {
        // Clearing the fields first means pooled nodes keep no event or subscription reachable.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }

}
