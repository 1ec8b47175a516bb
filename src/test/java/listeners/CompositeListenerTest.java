/*
 * Checks GestureListenerGroup and ChainedTransformation with one recording class that acts as both
 * listener and transformation. Each Rec writes its name and the event to a shared log and, when
 * told to, throws. The log therefore shows the order the listeners were called in and where a
 * failure stopped the loop. Cancellation hands each listener its own callback; the tests run those
 * callbacks by hand and idle the main looper to see when the group's own runnable runs.
 */
package listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import admodel.AdError;

@RunWith(RobolectricTestRunner.class)
// plain Application: these library parts need none of the app's
@Config(application = android.app.Application.class)
public class CompositeListenerTest {

    private final List<String> log = new ArrayList<>();
    /**
     * Runnables given to each listener by onCancelRequested, in listener order; the tests decide
     * when each one runs.
     */
    private final List<Runnable> callbacks = new ArrayList<>();

    @Test
    public void gestureEventsReachListenersInOrderUntilOneThrows() {
        GestureListenerGroup group = new GestureListenerGroup(Arrays.asList(new Rec("a", false), new Rec("b", false)));
        group.onSwipeLeft();
        group.onScroll(1.5f, -2f);
        group.onClicked();
        // Each event reaches every listener, a before b, before the next event starts; Java's
        // float formatting turns -2f into -2.0.
        assertEquals(Arrays.asList("a swipeLeft", "b swipeLeft", "a scroll 1.5,-2.0", "b scroll 1.5,-2.0", "a clicked", "b clicked"), log);

        log.clear();
        GestureListenerGroup failing = new GestureListenerGroup(Arrays.asList(new Rec("a", false), new Rec("x", true), new Rec("b", false)));
        try {
            failing.onZoom(2f);
            fail();
        } catch (IllegalStateException expected) {
        }
        // The exception from x propagates out of the group, and b never sees the zoom.
        assertEquals(Arrays.asList("a zoom 2.0", "x zoom 2.0"), log);
    }

    @Test
    public void transformationsChainInOrder() {
        // in goes through a to give in+a, then through b to give in+a+b.
        assertEquals("in+a+b", new ChainedTransformation(Arrays.asList(new Rec("a", false), new Rec("b", false))).transform("in"));
    }

    @Test
    public void cancelRunsOnMainThreadAfterEveryListenerAgreed() {
        GestureListenerGroup group = new GestureListenerGroup(Arrays.asList(new Rec("a", false), new Rec("b", false)));
        group.onCancelRequested(() -> log.add("cancelled"));
        callbacks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // With only a's callback run, idling the looper adds nothing: the group still waits for b.
        assertEquals(Arrays.asList("a cancel", "b cancel"), log);
        callbacks.get(1).run();
        // posted, not run inline
        assertEquals(2, log.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelled", log.get(2));
        // later events reach nobody
        group.onShown();
        assertEquals(3, log.size());
        // The group's listener list is emptied once the cancel runs, which is why onShown logged
        // nothing.
        assertTrue(group.listeners.isEmpty());
    }

    private class Rec implements GestureListener, StringTransformation {
        private final String name;
        private final boolean fails;

        Rec(String name, boolean fails) {
            this.name = name;
            this.fails = fails;
        }

        /**
         * Logs before throwing, so a failing listener's own event still shows in the log.
         */
        private void on(String event) {
            log.add(name + " " + event);
            if (fails) {
                throw new IllegalStateException(event);
            }
        }

        @Override public String transform(String str) { return str + "+" + name; }
        @Override public void onCancelRequested(Runnable runnable) { on("cancel"); callbacks.add(runnable); }
        @Override public void onClicked() { on("clicked"); }
        @Override public void onResult(AdError error) { on("result"); }
        @Override public void onShown() { on("shown"); }
        @Override public void onViewAttached(View view) { on("attached"); }
        @Override public void onViewDetached(View view) { on("detached"); }
        @Override public void onViewLaidOut(View view, ViewGroup viewGroup) { on("laidOut"); }
        @Override public void onSwipeLeft() { on("swipeLeft"); }
        @Override public void onSwipeRight() { on("swipeRight"); }
        @Override public void onSwipeUp() { on("swipeUp"); }
        @Override public void onSwipeDown() { on("swipeDown"); }
        @Override public void onPinchStart() { on("pinchStart"); }
        @Override public void onPinchEnd() { on("pinchEnd"); }
        @Override public void onScroll(float f, float f2) { on("scroll " + f + "," + f2); }
        @Override public void onLongPress() { on("longPress"); }
        @Override public void onZoom(float f) { on("zoom " + f); }
    }
}
