/*
 * Builds chat push notifications. It makes a base builder with a channel, lights and immediate
 * vibration, then fills an expanded style from the pending messages that FcmListenerService keeps
 * per event name. Last, it attaches a content intent that opens either the messenger tab or the
 * sender's profile on top of it. Each public method takes the builder and adds to it, so one
 * builder can pass through createNotificationBuilder, a show method and a content-intent method in
 * turn.
 */
package com.evberio.android.app.fcm;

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
import com.evberio.android.app.content.EvbeRioPreferences;
import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.content.model.PictureDom;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.fcm.models.PushMessageChat;
import com.evberio.android.app.fcm.models.PushSender;
import com.evberio.android.app.home.HomeActivity;
import com.evberio.android.app.profile.viewprofile.ViewProfileActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    private static final String LOG_TAG = "NotificationHelper";

    public interface NotificationReadyCallback {
        void onNotificationReady(Notification notification);
    }

    /**
     * Vibrates the device for 200 ms right away rather than through the builder. Because && binds
     * tighter than ||, the vibrate preference alone is enough. The sound-effects preference counts
     * only when ringerMode is 1 (AudioManager.RINGER_MODE_VIBRATE).
     */
    private static void vibrateIfEnabled(Context context, String str, int ringerMode, NotificationCompat.Builder builder) {
        if (ringerMode == 1 && EvbeRioPreferences.isSoundEffectsEnabled() || EvbeRioPreferences.isVibrateEnabled()) {
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    /**
     * Adds one line for every pending message stored under this event name and passes the map's
     * size to the builder. count and the account's user name only go into the two formatted header
     * strings. With no map stored for the event name, the builder is left as it is.
     * ConcurrentHashMap keeps no insertion order, so the lines may not follow arrival order.
     */
    public static void showGroupedChatNotification(Context context, PushMessageChat pushMessageChat, PRAccount pRAccount, NotificationCompat.Builder builder, int count) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle().i(context.getString(R.string.push_notification_imessage, Integer.toString(count))).j(context.getString(R.string.push_notification_imessages_from, pRAccount.getUserName()));
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) FcmListenerService.Companion.getPushMessageMap().get(pushMessageChat.eventName);
        if (concurrentHashMap != null) {
            for (Map.Entry entry : (Iterable<Map.Entry>) concurrentHashMap.entrySet()) {
                // Each line is HTML so the sender name renders bold: sender Ann with text hi
                // becomes <b>Ann</b>: hi.
                StringBuilder sb = new StringBuilder();
                sb.append("<b>");
                sb.append(((PushMessageChat) entry.getValue()).senderName);
                sb.append("</b>");
                sb.append(": ");
                sb.append(((PushMessageChat) entry.getValue()).getText());
                inboxStyle.h(HtmlCompat.fromHtml(sb.toString(), 63));
            }
            builder.setStyle(inboxStyle).s(concurrentHashMap.size());
        }
    }

    /**
     * Single-message variant that puts the sender name and text into a big-text style. It passes
     * the message's own count, not a map size, to the builder. Nothing is set unless the service's
     * map has an entry for the event name.
     */
    public static void showChatNotification(PushMessageChat pushMessageChat, NotificationCompat.Builder builder) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.i(pushMessageChat.senderName);
        if (FcmListenerService.Companion.getPushMessageMap().get(pushMessageChat.eventName) != null) {
            bigTextStyle.h(pushMessageChat.getText());
            builder.setStyle(bigTextStyle).s(pushMessageChat.getMessageCount());
        }
    }

    private static NotificationCompat.Builder createBaseBuilder(Context context, String str) {
        // Blue light blinking 500 ms on and 5000 ms off; str is the notification channel id.
        return new NotificationCompat.Builder(context, str).setLights(Color.rgb(0, 0, 255), 500, 5000).y(R.drawable.ic_stat_planet_romeo_notification_24).f(true);
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String str) {
        NotificationCompat.Builder builder = createBaseBuilder(context, str);
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Falls back to ringer mode 0 (RINGER_MODE_SILENT) when no AudioManager is available, so
        // only the vibrate preference can then trigger vibration.
        vibrateIfEnabled(context, str, audioManager != null ? audioManager.getRingerMode() : 0, builder);
        return builder;
    }

    public static void setChatContentIntent(Context context, NotificationCompat.Builder builder, PushMessageChat pushMessageChat, boolean reloadRequested) {
        // Builds a back stack of home and then profile, so leaving the profile returns to the
        // messenger tab.
        TaskStackBuilder stackBuilder = TaskStackBuilder.f(context);
        Intent homeIntent = new Intent(context, HomeActivity.class).putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menu_action_messenger);
        stackBuilder.a(homeIntent);
        stackBuilder.a(new Intent(context, ViewProfileActivity.class).putExtra("EXTRA_USER", toProfileDom(pushMessageChat.mSender)).putExtra("EXTRA_RELOAD_REQUESTED", reloadRequested).putExtra("EXTRA_TAB_ID", 0));
        builder.j(stackBuilder.getPendingIntent(0, 335544320));
    }

    public static void setHomeContentIntent(Context context, NotificationCompat.Builder builder) {
        builder.j(PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class).putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menu_action_messenger).setFlags(335544320), 335544320));
    }

    /**
     * Builds a minimal profile from push data: id, name, and a preview picture that uses
     * picIdentifier for both picture arguments. pushSender must be non-null, and PushMessage
     * leaves mSender null when the push map has no sender entry.
     */
    public static ProfileDom toProfileDom(PushSender pushSender) {
        ProfileDom profileDom = ProfileDom.Companion.fromId(pushSender.id);
        profileDom.setName(pushSender.name);
        profileDom.setPreviewPic(new PictureDom(pushSender.id, pushSender.picIdentifier, pushSender.picIdentifier));
        return profileDom;
    }
}
