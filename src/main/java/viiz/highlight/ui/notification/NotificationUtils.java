/*
 * Builds a notification that opens the given intent when tapped and posts it under the given id.
 * On Android O and later it registers the message channel first, on every call.
 */
package viiz.highlight.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import viiz.highlight.R;

/**
 * Shows one notification per id; a newer one with the same id replaces the older one.
 */
public class NotificationUtils {
    /**
     * Every notification goes to this one channel; registering a channel again with the same id
     * and values has no effect.
     */
    private static final String CHANNEL_ID = "chat_message";

    private Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * The notification id is also the PendingIntent request code, so the intents of different
     * rooms keep their own extras.
     */
    public void showNotificationMessage(String title, String message, Intent intent, int notificationId) {
        // With an existing pending intent for the same request code, this flag replaces its extras
        // with the new intent's, so a tap opens the latest message for that id.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 on, hence the version check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, flags);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            // From Android O, a notification posted to a channel that was never created is not
            // shown.
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces the shown notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, notification);
    }
}
