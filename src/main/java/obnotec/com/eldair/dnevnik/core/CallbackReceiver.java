/*
 * Relays the outcome of one broadcast to a Callback and then removes itself from the application
 * context, so each registration handles a single broadcast. A true "result" extra sends the
 * "param" extra to onResult, or null when that extra is absent; any other case calls onFinished.
 */
package obnotec.com.eldair.dnevnik.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obnotec.com.eldair.Callback;

	// передаёт результат из Intent в callback и отписывается
public class CallbackReceiver extends BroadcastReceiver {
        /**
         * Set once by the constructor and called from onReceive on each broadcast.
         */
        Callback callback;

        public CallbackReceiver(Callback callback) {
                this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
                // A null Intent, missing extras, or an absent or false "result" all count as
                // failure, because getBoolean returns false for a missing key.
                boolean success = intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("result");
                if (success) { // Если результат получен
                        if (intent.getExtras().get("param") != null)
                                callback.onResult(intent.getExtras().get("param"));
                        else
                                callback.onResult(null);
                } else
                        callback.onFinished();

                try {
                        // Assumes registration went through the application context; an exception
                        // from the unregister call is swallowed.
                        context.getApplicationContext().unregisterReceiver(this);
                } catch (Exception e) {
                }
        }


}
