package obnotec.com.eldair;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Notifications of new marks go to one channel of the app.
 */
public class NotificationHelper {
    static final String CHANNEL_ID = "grades";

    /**
     * Creates the channel (Android 8 and later; creating it again changes nothing) and returns a
     * builder for it.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Новые отметки", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(ctx, CHANNEL_ID);
    }
}
