/*
 * Listener that also receives swipe, pinch, scroll, long-press and zoom gestures.
 */
package listeners;

public interface GestureListener extends Listener {
    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeUp();

    void onSwipeDown();

    void onPinchStart();

    void onPinchEnd();

    void onScroll(float distanceX, float distanceY);

    void onLongPress();

    void onZoom(float scaleFactor);
}
