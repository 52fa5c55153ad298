/*
 * Posts and cancels notifications through a NotificationManagerCompat bound to the application
 * instance. Before each post, the notification's channel is created if needed. ensureChannel maps
 * five known channel ids to a name, an importance and the user's chosen push sound, then applies
 * shared light and vibration settings. Unknown ids create nothing. On Android, creating a channel
 * that already exists keeps its sound, so a later change to the push sound preference doesn't
 * reach channels that were created earlier.
 */
package app.core.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;

public class NotificationHelper {

    public static boolean cancelNotification(int notificationId) {
        NotificationManagerCompat notificationManager = notificationManager();
        notificationManager.cancel(notificationId);
        // Always returns true. Cancelling an id with no visible notification has no effect.
        return true;
    }

    private static void ensureChannel(Notification notification, NotificationManagerCompat notificationManager) {
        Context context = EvbeRioApplication.getInstance().getApplicationContext();

        NotificationChannel channel;

        switch (notification.getChannelId()) {
            case "visitors":
                channel = new NotificationChannel(notification.getChannelId(), context.getString(2132018214), NotificationManager.IMPORTANCE_DEFAULT);
                applyChannelSound(channel, context);
                break;

            case "footprints":
                channel = new NotificationChannel(notification.getChannelId(), context.getString(2132018208), NotificationManager.IMPORTANCE_DEFAULT);
                applyChannelSound(channel, context);
                break;

            case "messages":
                channel = new NotificationChannel(notification.getChannelId(), context.getString(2132018209), NotificationManager.IMPORTANCE_DEFAULT);
                applyChannelSound(channel, context);
                break;

            case "picture_likes":
                channel = new NotificationChannel(notification.getChannelId(), context.getString(2132018210), NotificationManager.IMPORTANCE_HIGH);
                // picture_likes is the only channel with high importance and the only one that
                // hides the launcher badge.
                channel.setShowBadge(false);
                applyChannelSound(channel, context);
                break;

            case "picture_upload":
                channel = new NotificationChannel(notification.getChannelId(), context.getString(2132018211), NotificationManager.IMPORTANCE_LOW);
                applyChannelSound(channel, context);
                break;

            default:
                // Unknown channel ids return without creating anything, and the notification is
                // then posted to whatever channel already exists under that id.
                return;
        }

        // These settings are shared by all five channels: the vibration pattern is cleared, lights
        // are enabled and one fixed light color is used.
        channel.setVibrationPattern(null);
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(context, 2131099715));

        notificationManager.createNotificationChannel(channel);
    }

    private static void applyChannelSound(NotificationChannel channel, Context context) {
        final Uri notificationSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + EvbeRioPreferences.getPushSound());
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        channel.setSound(notificationSound, audioAttributes);
    }

    private static NotificationManagerCompat notificationManager() {
        Context context = EvbeRioApplication.getInstance();
        return NotificationManagerCompat.from(context);
    }

    public static boolean showNotification(int notificationId, Notification notification) {
        NotificationManagerCompat notificationManager = notificationManager();

        // A null notification posts nothing and returns false.
        if (notification != null) {
            // On Android 8 and later, a notification is only shown if its channel exists, which is
            // why the channel is ensured before notify.
            ensureChannel(notification, notificationManager);
            notificationManager.notify(notificationId, notification);
            return true;
        } else {
            return false;
        }
    }
}
