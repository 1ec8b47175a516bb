package obnotec.com.eldair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers the runtime receivers of the app's own result broadcasts. They are sent to this
 * package only, so the receivers are not exported.
 */
public class ReceiverRegistrar {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // ContextCompat applies the not-exported flag on every Android version this runs on.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
