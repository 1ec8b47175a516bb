/*
 * Fan-out listener that forwards every callback to each listener in a copy-on-write list, in list
 * order. For cancellation it builds one CountDownRunnable sized to the listener count and passes
 * it to every listener; its action clears the list and posts the caller's runnable to a handler.
 */
package listeners;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import admodel.AdError;

import threading.CountDownRunnable;
import threading.Handlers;

public abstract class CompositeListener implements Listener {

    public final List listeners;

    public CompositeListener(List list) {
        // Copying means later changes to the caller's list are not seen here, and loops iterate a
        // snapshot, so clearing during a callback does not disturb them.
        this.listeners = new CopyOnWriteArrayList(list);
    }

    @Override
    public void onViewAttached(View view) {
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onViewAttached(view);
        }
    }

    @Override
    public void onViewDetached(View view) {
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onViewDetached(view);
        }
    }

    @Override
    public void onResult(AdError error) {
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onResult(error);
        }
    }

    @Override
    public void onClicked() {
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onClicked();
        }
    }

    @Override
    public void onShown() {
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onShown();
        }
    }

    @Override
    public void onViewLaidOut(View view, ViewGroup viewGroup) {
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onViewLaidOut(view, viewGroup);
        }
    }

    @Override
    public void onCancelRequested(Runnable runnable) {
        // The handler is fetched now so the deferred action posts to it later.
        Handler handler = Handlers.getHandler();
        CountDownRunnable callback = null;
        // With a null runnable each listener receives null, and nothing is cleared or posted.
        if (runnable != null) {
            // The count is the list size at this moment; e.g. three listeners give a count of 3.
            callback = new CountDownRunnable(this.listeners.size(), () -> clearAndPost(handler, runnable));
        }
        for (Listener listener : (List<Listener>) this.listeners) {
            listener.onCancelRequested(callback);
        }
    }

    /**
     * Clearing before posting drops every listener, so later callbacks on this composite reach
     * none of them.
     */
    private void clearAndPost(Handler handler, Runnable runnable) {
        this.listeners.clear();
        handler.post(runnable);
    }
}
