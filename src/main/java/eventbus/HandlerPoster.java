/*
 * Queues subscriber deliveries and runs them on the Handler's Looper thread. enqueue adds a
 * pending post under the lock and sends a message only when no pass is active. handleMessage
 * drains the queue, invoking subscribers until it is empty or the time budget is spent, then
 * reposts itself. handlerActive, guarded by this, avoids sending one message per event.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class HandlerPoster extends Handler implements Poster {
    private final EventBus eventBus;
    private final int maxMillisInsideHandler;
    private final PendingPostQueue queue;//队列
    private boolean handlerActive;

    public HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInsideHandler) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInsideHandler = maxMillisInsideHandler;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
//        创建可能等待传递的事件（将事件和订阅作为对象来保存）
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
//          将待传递的事件添加到队列末尾,等待消息队列空闲时取出并传递
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                // sendMessage returns false when the Looper is exiting, which is reported as an
                // EventBusException.
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
//                1，从队列中取出 待传送事件
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // The second poll under the lock catches an event enqueued after the first
                    // empty poll; that enqueue saw handlerActive still true and sent no message.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
//                2，开始传递
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example: with a 10 ms budget, a pass that reaches 12 ms posts a fresh message
                // and returns, letting other Looper messages run first.
                if (timeInMethod >= maxMillisInsideHandler) {
//           处理时间超过maxMillisInsideHandler，重新发送消息继续处理剩余事件
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // handlerActive stays true only when a follow-up message was posted. If a subscriber
            // throws, it becomes false, so the next enqueue sends a new message.
            handlerActive = rescheduled;
        }
    }
}
