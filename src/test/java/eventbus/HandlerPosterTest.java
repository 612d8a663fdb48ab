/*
 * Tests delivery of event-bus events through a main-looper poster, and the loader that detects the
 * Android components. The test class is itself the subscriber: onEvent records each event and the
 * thread it ran on, and subscription wraps that method. Robolectric keeps the main looper paused,
 * so nothing is delivered until a test idles or steps it, which lets the tests check ordering and
 * batching.
 */
package eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidsupport.AndroidComponents;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerPosterTest {
    public final List<String> received = new ArrayList<>();
    public final List<Thread> threads = new ArrayList<>();

    /**
     * Must be public because subscription looks it up with getMethod.
     */
    public void onEvent(String event) {
        received.add(event);
        threads.add(Thread.currentThread());
    }

    private Subscription subscription() throws Exception {
        return new Subscription(this, getClass().getMethod("onEvent", String.class));
    }

    @Test
    public void eventsFromAnyThreadReachSubscriberOnMainLooperInOrder() throws Exception {
        assertTrue(AndroidComponents.isAvailable());
        Poster poster = AndroidComponents.getInstance().mainThreadSupport.createPoster(new EventBus());
        Subscription subscription = subscription();
        Thread worker = new Thread(() -> {
            poster.enqueue(subscription, "a");
            poster.enqueue(subscription, "b");
        });
        worker.start();
        worker.join();
        poster.enqueue(subscription, "c");
        // Enqueueing only queues the event; delivery waits until the looper runs.
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Events a and b arrive first because join made sure the worker had queued them before c
        // was enqueued.
        assertEquals(Arrays.asList("a", "b", "c"), received);
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void posterYieldsLooperAfterBudgetAndGoesOnWithNewMessage() throws Exception {
        // With the third argument at 0, the test expects the poster to hand the looper back after
        // one event, so a single task delivers only a.
        HandlerPoster poster = new HandlerPoster(new EventBus(), Looper.getMainLooper(), 0);
        Subscription subscription = subscription();
        poster.enqueue(subscription, "a");
        poster.enqueue(subscription, "b");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("a"), received);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), received);
        // After the queue has drained, a new enqueue must schedule a fresh delivery instead of
        // being left waiting.
        poster.enqueue(subscription, "c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c"), received);
    }

    @Test
    public void componentsAbsentFromClasspathReadAsAbsent() throws Exception {
        URL classes = new File("target/classes").toURI().toURL();
        // A null parent gives a loader that sees only target/classes and not the test classpath,
        // and it also refuses every class in the greenrobot android package, so those components
        // look absent.
        ClassLoader withoutImpl = new URLClassLoader(new URL[] {classes}, null) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("org.greenrobot.eventbus.android.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        Class<?> loader = withoutImpl.loadClass("androidsupport.AndroidComponentsLoader");
        // The method is called reflectively through the isolated loader, because a direct call
        // would use the normally loaded class.
        assertFalse((Boolean) loader.getMethod("isAndroidComponentsPresent").invoke(null));
    }
}
