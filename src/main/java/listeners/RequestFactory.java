/*
 * Builds a string transformation or a gesture listener from a context, a string and a property
 * map.
 */
package listeners;

import android.content.Context;

import java.util.Map;

public interface RequestFactory {
    StringTransformation createStringTransformation(Context context, String str, Map properties);

    GestureListener createGestureListener(Context context, String str, Map properties);
}
