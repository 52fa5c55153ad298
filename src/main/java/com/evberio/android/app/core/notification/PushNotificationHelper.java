/*
 * Builds and configures system notifications for incoming push messages. createNotificationBuilder
 * makes a builder on the given channel and may vibrate the device at once. Callers then add a
 * style with showChatInbox or showSingleChatMessage, optional sound with setNotificationDefaults,
 * and a tap target with setChatContentIntent or setHomeContentIntent. Both style methods read the
 * pending-message map kept by FcmListenerService, keyed by event name, and leave the builder's
 * style unset when that map has no entry for the message's event.
 */
package com.evberio.android.app.core.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.text.HtmlCompat;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.notification.data.model.PushMessageChat;
import com.evberio.android.app.core.notification.data.model.PushSender;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.ui.ViewProfileActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushNotificationHelper {

    /**
     * Vibrates the device directly for 200 ms when the condition holds, rather than attaching a
     * vibration to the builder. If there is no vibrator service, nothing happens.
     */
    private static void vibrateForRingerMode(Context context, String soundUri, int mode, NotificationCompat.Builder builder) {
        // in vibrate mode vibrate if enabled in the settings, otherwise only if vibration is enabled
        if ((mode == AudioManager.RINGER_MODE_VIBRATE && EvbeRioPreferences.isSoundEffectsEnabled()) ||
                EvbeRioPreferences.isVibrateEnabled()) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
        }
    }

    /**
     * Each pending message for the event becomes one line, "<b>sender</b>: text", rendered bold
     * through HtmlCompat. The big title shows unreadCount and the summary shows the owner's user
     * name.
     */
    public static void showChatInbox(Context context, PushMessageChat chatMessage, PRAccount owner, NotificationCompat.Builder builder, int unreadCount) {
        String bigTitle = context.getString(R.string.new_messages_with_count, Integer.toString(unreadCount));
        String summary = context.getString(R.string.logged_in_with_name, owner.getUserName());

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(bigTitle)
                .setSummaryText(summary);

        // Every value in this map is cast to PushMessageChat below, so a non-chat entry under this
        // event would throw ClassCastException.
        final ConcurrentHashMap<String, PushMessage> chatMessages = FcmListenerService.Companion.getPendingMessagesMap().get(chatMessage.eventName);

        if (chatMessages != null) {
            for (Map.Entry<String, PushMessage> chatMessageEntry : chatMessages.entrySet()) {
                inboxStyle.addLine(HtmlCompat.fromHtml(String.format("<b>%s</b>: %s", ((PushMessageChat) chatMessageEntry.getValue()).senderName, ((PushMessageChat) chatMessageEntry.getValue()).getText()), HtmlCompat.FROM_HTML_MODE_COMPACT));
            }

            // The badge number is the count of pending entries, not unreadCount; for example,
            // three queued messages give 3.
            builder.setStyle(inboxStyle).setNumber(chatMessages.size());
        }
    }

    /**
     * Unlike the inbox variant, the badge count comes from the message's own getMessageCount, and
     * the pending map is only checked for presence.
     */
    public static void showSingleChatMessage(PushMessageChat message, NotificationCompat.Builder builder) {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(message.senderName);

        final Map<String, PushMessage> pushMessageMap = FcmListenerService.Companion.getPendingMessagesMap().get(message.eventName);

        if (pushMessageMap != null) {
            bigStyle.bigText(message.getText());
            builder.setStyle(bigStyle).setNumber(message.getMessageCount());
        }
    }

    /**
     * pushSettings is passed to the builder as the notification channel id.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, String pushSettings) {
        NotificationCompat.Builder builder = createBaseBuilder(context, pushSettings);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Defaults to silent when no AudioManager is available, so only the vibrate preference can
        // then trigger vibration.
        int mode = AudioManager.RINGER_MODE_SILENT;

        if (am != null) {
            mode = am.getRingerMode();
        }

        vibrateForRingerMode(context, pushSettings, mode, builder);

        return builder;
    }

    /**
     * Adds the device's default notification sound when withSound is set (the app is in the
     * background).
     */
    public static void setNotificationDefaults(Context context, NotificationCompat.Builder builder, boolean withSound) {
        if (withSound) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
    }

    private static NotificationCompat.Builder createBaseBuilder(Context context, String pushSettings) {
        // The light blinks blue, 500 ms on and 5000 ms off. Auto cancel dismisses the notification
        // when it is tapped.
        return new NotificationCompat.Builder(context, pushSettings)
                .setLights(Color.rgb(0, 0, 0xff), 500, 5000)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true);
    }

    public static void setChatContentIntent(Context context, NotificationCompat.Builder builder, PushMessageChat pushMessage, boolean isChatNotification) {
        // The stack places HomeActivity on the messenger tab beneath the sender's profile, so
        // pressing Back from the profile returns to the messenger tab.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(new Intent(context, HomeActivity.class).putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menuMessenger));
        stackBuilder.addNextIntent(new Intent(context, ViewProfileActivity.class).putExtra("EXTRA_USER", toProfileDom(pushMessage.mSender)).putExtra("EXTRA_RELOAD_REQUESTED", isChatNotification).putExtra("EXTRA_TAB_ID", 0));

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // replaces it, so the newest extras take effect.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
    }

    public static void setHomeContentIntent(Context context, NotificationCompat.Builder builder) {
        // CLEAR_TOP brings an existing HomeActivity forward, closing the activities above it, and
        // opens it on the messenger tab.
        PendingIntent pendingItent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class).putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menuMessenger).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingItent);
    }

    public static ProfileDom toProfileDom(final PushSender pushSender) {
        // Builds a minimal profile from the push sender: id, name, and a preview picture whose two
        // image arguments are both picIdentifier. pushSender must be non-null.
        final ProfileDom profileDom = ProfileDom.Companion.fromId(pushSender.id);
        profileDom.setName(pushSender.name);
        PictureDom pictureDom = new PictureDom(pushSender.id, pushSender.picIdentifier, pushSender.picIdentifier);
        profileDom.setPreviewPicture(pictureDom);
        return profileDom;
    }

    /**
     * Callback that receives a built Notification.
     */
    public interface NotificationCallback {
        void onNotification(Notification notification);
    }
}
