/*
 * Callbacks for a view's attach, layout and detach, clicks, showing, a result with an ad error,
 * and cancellation requests; implementations are Serializable.
 */
package listeners;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import admodel.AdError;

public interface Listener extends Serializable {
    void onCancelRequested(Runnable runnable);

    void onClicked();

    void onResult(AdError error);

    void onShown();

    void onViewAttached(View view);

    void onViewDetached(View view);

    void onViewLaidOut(View view, ViewGroup viewGroup);
}
