package obnotec.com.eldair;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds the notifications of new marks on the app's own channel, creating the channel first
 * where the system has channels (Android 8 and later).
 */
public class NotificationHelper {
    static final String CHANNEL_ID = "marks";

    /**
     * Creates the channel only if it is missing, so an existing channel keeps the settings the
     * user gave it. The channel name is what the system settings show.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null)
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Новые отметки", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
