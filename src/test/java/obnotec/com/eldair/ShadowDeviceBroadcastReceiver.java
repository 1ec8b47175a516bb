package obnotec.com.eldair;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Delivers a queued broadcast as a device does: a receiver that was unregistered after the
 * broadcast was queued for it (the app's receivers unregister themselves on their first answer)
 * does not get it. Robolectric would deliver it, and the second unregister would throw.
 * Registered for every test in robolectric.properties.
 */
@Implements(BroadcastReceiver.class)
public class ShadowDeviceBroadcastReceiver extends ShadowBroadcastReceiver {
    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    protected void onReceive(Context context, Intent intent) {
        // The registration check runs at delivery, not at queueing. A receiver that unregistered
        // itself in between is no longer listed, so it gets nothing.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // This compares by identity, because the wrapper holds the very receiver instance that
            // was registered.
            if (registered.broadcastReceiver == realReceiver) {
                super.onReceive(context, intent);
                return;
            }
        }
    }
}
