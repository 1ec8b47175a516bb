/*
 * Gesture listener that relays each gesture callback, with its arguments unchanged, to every
 * listener in the inherited list in list order; the other callbacks and cancellation handling come
 * from CompositeListener.
 */
package listeners;

import java.util.List;

public class GestureListenerGroup extends CompositeListener implements GestureListener {
    public GestureListenerGroup(List list) {
        super(list);
    }

    @Override
    public void onSwipeLeft() {
        // The cast is unchecked: an element that is not a GestureListener throws
        // ClassCastException when reached, after earlier listeners have already been called, and
        // later ones are skipped.
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onSwipeLeft();
        }
    }

    @Override
    public void onSwipeRight() {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onSwipeRight();
        }
    }

    @Override
    public void onSwipeUp() {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onSwipeUp();
        }
    }

    @Override
    public void onSwipeDown() {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onSwipeDown();
        }
    }

    @Override
    public void onPinchStart() {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onPinchStart();
        }
    }

    @Override
    public void onPinchEnd() {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onPinchEnd();
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        // Both distances reach each listener exactly as given, with no scaling or accumulation.
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onScroll(distanceX, distanceY);
        }
    }

    @Override
    public void onLongPress() {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onLongPress();
        }
    }

    @Override
    public void onZoom(float scaleFactor) {
        for (GestureListener gestureListener : (List<GestureListener>) this.listeners) {
            gestureListener.onZoom(scaleFactor);
        }
    }
}
