/*
 * Turns incoming GCM push intents into status-bar notifications for chat messages and footprints
 * sent to the logged-in account. onMessage checks the target user and the notification settings,
 * converts the intent's extras into a PushMessageChat or PushMessageFootprint, and passes it to a
 * show method. That method builds a base notification with createNotificationBuilder, records the
 * message in the static pendingMessages map, and picks title, text, icon, style and tap target
 * from the saved style setting and the number of pending senders. Other classes read or remove
 * those pending messages through takePendingMessages and getPendingMessages. Chat notifications
 * use id 0 and footprint notifications use id 1, so each kind replaces its own earlier
 * notification.
 */
package com.evberio.android.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.Html;

import com.google.android.gcm.GCMBaseIntentService;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.core.EvbeRioApplication;
import app.core.support.NotificationHelper;
import app.imageformat.AppUtils2;
import com.evberio.android.app.utils.SoundThrottle;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.notification.data.model.PushMessageChat;
import com.evberio.android.app.core.notification.data.model.PushMessageFootprint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles any GCM intent that we receive
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Pending messages per event, each keyed by sender name, so a second push from the same sender
     * replaces the first and the inner map size counts distinct senders; for example two messages
     * from one sender and one from another give size 2. storePendingMessage callers,
     * takePendingMessages and the style builders lock on this map itself.
     */
    public static final Map<PushMessage.EVENT_NAME, HashMap<String, PushMessage>> pendingMessages = new HashMap<>();

    /**
     * Epoch milliseconds of the last chat notification shown; footprint notifications do not
     * change it, and it stays 0 until the first chat notification.
     */
    private static long lastNotificationTime = 0;

    private static final String TAG = GCMIntentService.class.getSimpleName();

    /**
     * Action of the delete broadcasts, built from this class's package name, so a receiver
     * registered for it learns when the user dismisses a notification.
     */
    public static final String ACTION_HANDLE_NOTIFICATION = GCMIntentService.class.getPackage().getName() + ".HANDLE_NOTIFICATION";

    /**
     * Removes and returns the event's sender map under the lock, so the next push of that event
     * starts a fresh sender count; returns null when nothing is pending.
     */
    public static Map<String, PushMessage> takePendingMessages(final PushMessage.EVENT_NAME name) {
        synchronized (pendingMessages) {
            return pendingMessages.remove(name);
        }
    }

    /**
     * Returns the inner map held in pendingMessages, or null when nothing is pending for the
     * event.
     */
    public static Map<String, PushMessage> getPendingMessages(PushMessage.EVENT_NAME name) {
        return pendingMessages.get(name);
    }

    public static long getLastNotificationTime() {
        return lastNotificationTime;
    }

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        AppUtils2.updatePushRegistration(context, registrationId, true);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        // Pushes for another user id, or pushes arriving while notifications or push are turned
        // off, are dropped without a notification.
        if (isForCurrentUser(intent)) {
            final PRAccount account = SessionManager.getInstance().getCurrentAccount();
            // Event names other than the chat and footprint names fall through both checks and are
            // ignored.
            final String eventName = intent.getStringExtra("eventName");
            if (PushMessage.EVENT_NAME.MESSAGE.getName().equals(eventName)) {
                showChatNotification(new PushMessageChat(extrasOf(intent)), account);
            } else if (PushMessage.EVENT_NAME.FOOTPRINT.getName().equals(eventName)) {
                showFootprintNotification(new PushMessageFootprint(extrasOf(intent)), account);
            }
        }
    }

    /**
     * The data of a GCM message are the extras of its intent; the push models read them as a map
     * of strings.
     */
    private static Map<String, String> extrasOf(final Intent intent) {
        final Map<String, String> data = new HashMap<>();
        // Null extras give an empty map and null values are skipped; other values are stored
        // through toString, so an int extra 3 becomes the string "3".
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                final Object value = intent.getExtras().get(key);
                if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        return data;
    }

    /**
     * Reports the shown push to the app's analytics.
     */
    private static void trackPushMessage(final PushMessage pushMessage) {
        // The event name is sent as the only parameter, under the key event_name.
        EvbeRioApplication.getInstance().getAnalyticsManager().get().sendEvent("push_received",
                Collections.singletonMap("event_name", pushMessage.eventName.getName()));
    }

    /**
     * True only when both the notification and push settings are on, a session account with a
     * non-null user id exists, and that id equals the intent's userId extra; a missing extra gives
     * false.
     */
    private boolean isForCurrentUser(final Intent intent) {
        boolean forCurrentUser = false;
        if (AppSettings.isNotificationEnabled() && AppSettings.isPushEnabled()) {
            final PRAccount account = SessionManager.getInstance().getCurrentAccount();
            if (account != null && account.getUserId() != null
                    && account.getUserId().equals(intent.getStringExtra("userId"))) {
                forCurrentUser = true;
            }
        }
        return forCurrentUser;
    }

    private void showFootprintNotification(final PushMessageFootprint pushMessage, final PRAccount account) {
        final NotificationCompat.Builder mBuilder;
        // The saved style is an int compared with enum ordinals, so reordering the FOOTPRINT_STYLE
        // constants would change which style a saved value selects.
        final int style = AppSettings.getFootprintNotificationStyle();
        if (PushMessageFootprint.FOOTPRINT_STYLE.NONE.ordinal() != style) {
            mBuilder = createNotificationBuilder();
            Intent iHome = new Intent(this, HomeActivity.class);
            iHome.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 1);
            iHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping opens HomeActivity on tab 1; request code 1 with FLAG_CANCEL_CURRENT
            // replaces the earlier footprint tap intent while staying apart from the chat intents,
            // which use code 0.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 1, iHome, PendingIntent.FLAG_CANCEL_CURRENT));

            HashMap<String, PushMessage> msgMap;
            // The store runs under the lock and msgMap is read afterwards, so its size counts this
            // sender plus any other senders whose footprints are still pending.
            synchronized (pendingMessages) {
                msgMap = storePendingMessage(pushMessage);
            }

            if (PushMessageFootprint.FOOTPRINT_STYLE.SIMPLE.ordinal() == style) {
                // Size 1 means only this sender is pending; with three senders, for example, the
                // plural title is formatted with 3.
                if (msgMap.size() <= 1) {
                    mBuilder.setContentTitle(getString(R.string.push_message_footprint_title_style_singular));
                } else {
                    mBuilder.setContentTitle(getString(R.string.push_message_footprint_title_style_plural, msgMap.size()));
                }
                mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.notification_icon));
                mBuilder.setContentText(getString(R.string.push_message_text_style_for_username, account.getUserName()));
            } else if (PushMessageFootprint.FOOTPRINT_STYLE.NORMAL.ordinal() == style) {
                if (msgMap.size() <= 1) {
                    // The sender's avatar is shown only when a single sender is pending; with
                    // several senders the app icon is used.
                    mBuilder.setLargeIcon(loadAvatar(pushMessage.mSender.picIdentifier));
                    mBuilder.setContentTitle(pushMessage.senderName);
                    mBuilder.setContentText(getString(R.string.push_message_footprint_text_style_normal));
                } else {
                    mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.notification_icon));
                    mBuilder.setContentTitle(getString(R.string.push_message_footprint_title_style_plural, msgMap.size()));
                    mBuilder.setContentText(getString(R.string.push_message_text_style_for_username, account.getUserName()));
                }
            }

            final Intent pushDeletedIntent = new Intent(ACTION_HANDLE_NOTIFICATION);
            pushDeletedIntent.putExtra("EXTRA_ACTION", "ACTION_DELETED");
            pushDeletedIntent.putExtra("EXTRA_EVENT_NAME", pushMessage.eventName.getName());
            // Dismissing the notification broadcasts ACTION_DELETED with the event name, so a
            // listener for ACTION_HANDLE_NOTIFICATION can tell which kind was dismissed;
            // FLAG_ONE_SHOT lets the broadcast fire once.
            mBuilder.setDeleteIntent(PendingIntent.getBroadcast(this, 1, pushDeletedIntent, PendingIntent.FLAG_ONE_SHOT));

            // Id 1 makes each footprint notification replace the previous one instead of stacking.
            NotificationHelper.showNotification(1, mBuilder.build());

            trackPushMessage(pushMessage);
        }
    }

    /** Adds the message to the pending messages of its event, keyed by sender name. Callers hold the lock. */
    private HashMap<String, PushMessage> storePendingMessage(PushMessage pushMessage) {
        // A repeated sender name overwrites its earlier entry, so the size counts senders, not
        // messages; the first message of an event creates and registers the inner map.
        HashMap<String, PushMessage> msgMap = pendingMessages.get(pushMessage.eventName);
        if (msgMap != null) {
            msgMap.put(pushMessage.senderName, pushMessage);
        } else {
            msgMap = new HashMap<>();
            msgMap.put(pushMessage.senderName, pushMessage);
            pendingMessages.put(pushMessage.eventName, msgMap);
        }
        return msgMap;
    }

    private void showChatNotification(final PushMessageChat pushMessage, final PRAccount account) {
        final NotificationCompat.Builder mBuilder;

        // Compared with the MESSAGE_STYLE ordinals in the same way as the footprint style.
        final int style = AppSettings.getMessageNotificationStyle();
        if (PushMessageChat.MESSAGE_STYLE.NONE.ordinal() != style) {
            mBuilder = createNotificationBuilder();

            final HashMap<String, PushMessage> msgMap;
            synchronized (pendingMessages) {
                msgMap = storePendingMessage(pushMessage);
            }

            // In the background, the profile screen is asked to reload when opened; in the
            // foreground, an update call on the messages URI is made after posting instead.
            final boolean requestReloadForPartner = !EvbeRioApplication.getInstance().getInForeground();
            if (PushMessageChat.MESSAGE_STYLE.SIMPLE.ordinal() == style) {
                // One pending sender opens that sender's profile; several open the home screen on
                // tab 0, because no single partner applies.
                if (msgMap.size() <= 1) {
                    mBuilder.setContentTitle(getString(R.string.push_message_chat_title_style_singular));
                    setProfileContentIntent(mBuilder, pushMessage, requestReloadForPartner);
                } else {
                    mBuilder.setContentTitle(getString(R.string.push_message_chat_title_style_plural, msgMap.size()));
                    setHomeContentIntent(mBuilder);
                }
                mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.notification_icon));
                mBuilder.setContentText(getString(R.string.push_message_text_style_for_username, account.getUserName()));
            } else if (PushMessageChat.MESSAGE_STYLE.NORMAL.ordinal() == style) {
                if (msgMap.size() <= 1) {
                    mBuilder.setLargeIcon(loadAvatar(pushMessage.mSender.picIdentifier));
                    mBuilder.setContentTitle(pushMessage.senderName);
                    mBuilder.setContentText(getString(R.string.push_message_chat_text_style_normal));
                    setProfileContentIntent(mBuilder, pushMessage, requestReloadForPartner);
                } else {
                    mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.notification_icon));
                    mBuilder.setContentTitle(getString(R.string.push_message_chat_title_style_plural, msgMap.size()));
                    mBuilder.setContentText(getString(R.string.push_message_text_style_for_username, account.getUserName()));
                    setHomeContentIntent(mBuilder);
                }
            } else if (PushMessageChat.MESSAGE_STYLE.EXTENDED.ordinal() == style) {
                if (msgMap.size() <= 1) {
                    mBuilder.setLargeIcon(loadAvatar(pushMessage.mSender.picIdentifier));
                    mBuilder.setContentTitle(pushMessage.senderName);
                    // The extended style shows the message text itself, and for one sender it also
                    // expands that text with a big-text layout.
                    mBuilder.setContentText(pushMessage.getText());
                    setProfileContentIntent(mBuilder, pushMessage, requestReloadForPartner);
                    setBigTextStyle(pushMessage, mBuilder);
                } else {
                    mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.notification_icon));
                    mBuilder.setContentTitle(getString(R.string.push_message_chat_title_style_plural, msgMap.size()));
                    mBuilder.setContentText(getString(R.string.push_message_text_style_for_username, account.getUserName()));
                    setHomeContentIntent(mBuilder);
                    // Several senders get an inbox layout with one line per pending sender.
                    setInboxStyle(pushMessage, account, mBuilder, msgMap.size());
                }
            }

            final Intent pushDeletedIntent = new Intent(ACTION_HANDLE_NOTIFICATION);
            pushDeletedIntent.putExtra("EXTRA_ACTION", "ACTION_DELETED");
            pushDeletedIntent.putExtra("EXTRA_EVENT_NAME", pushMessage.eventName.getName());
            // Request code 0 keeps this delete intent apart from the footprint one, which uses
            // code 1.
            mBuilder.setDeleteIntent(PendingIntent.getBroadcast(this, 0, pushDeletedIntent, PendingIntent.FLAG_ONE_SHOT));

            // Recorded just before posting, and only for chat notifications.
            lastNotificationTime = System.currentTimeMillis();
            NotificationHelper.showNotification(0, mBuilder.build());

            trackPushMessage(pushMessage);

            if (!requestReloadForPartner) {
                getContentResolver().update(EvbeRioProvider.ProviderUris.MESSAGES_URI, null, null, null);
            }
        }
    }

    /**
     * Builds the base shared by both kinds: a blue light on for 500 ms and off for 5000 ms, auto
     * cancel on tap, local only so the notification stays on this device, plus sound and vibration
     * chosen by ringer mode.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        final NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setLights(Color.rgb(0, 0, 255), 500, 5000);
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        mBuilder.setAutoCancel(true);
        mBuilder.setLocalOnly(true);

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager is treated like normal ringer mode; in silent mode neither sound
        // nor vibration is set.
        if (null == audioManager || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // play the sound at most once every two seconds
            if (AppSettings.isSoundEnabled() && SoundThrottle.getLastSoundTime() + 2000L < System.currentTimeMillis()) {
                // The timestamp moves only when a sound is attached: with the last sound at 10000
                // ms, a push at 11500 ms gets no sound and one at 12001 ms does, since 12000 <
                // 12001.
                SoundThrottle.setLastSoundTime(System.currentTimeMillis());
                // The sound is a raw resource of this package, named by the saved notification
                // sound setting.
                mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/" + AppSettings.getNotificationSound()));
            }
            if (AppSettings.isVibrationEnabled()) {
                // Waits 200 ms, then vibrates for 200 ms.
                mBuilder.setVibrate(new long[]{200, 200});
            }
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && AppSettings.isVibrationEnabled()) {
            mBuilder.setVibrate(new long[]{200, 200});
        }
        return mBuilder;
    }

    /**
     * Returns the cached sender picture, sized to 106 dp in pixels under the GCM_ prefix, or the
     * app notification icon when the identifier is null or the cache throws.
     */
    private Bitmap loadAvatar(String picIdentifier) {
        if (picIdentifier != null) {
            try {
                return PictureCache.getInstance().getBitmap("GCM_", picIdentifier, AppUtils2.dpToPx(this, 106));
            } catch (final Exception e) {
                // fall back to the default icon
            }
        }
        return BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.notification_icon);
    }

    /**
     * senderCount sets the expanded title, while the lines and the badge number come from the
     * event's map as read under the lock.
     */
    private void setInboxStyle(final PushMessageChat pushMessage, final PRAccount account, final NotificationCompat.Builder mBuilder, int senderCount) {
        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(getString(R.string.push_message_chat_title_style_plural, senderCount));
        inboxStyle.setSummaryText(getString(R.string.push_message_text_style_for_username, account.getUserName()));
        synchronized (pendingMessages) {
            final HashMap<String, PushMessage> stringPushMessageHashMap = pendingMessages.get(pushMessage.eventName);
            if (stringPushMessageHashMap != null) {
                for (Map.Entry<String, PushMessage> stringPushMessageEntry : stringPushMessageHashMap.entrySet()) {
                    // Each line shows the bold sender name and that sender's latest text, parsed
                    // as HTML, in HashMap iteration order; the cast expects every entry in this
                    // event's map to be a chat message.
                    inboxStyle.addLine(Html.fromHtml("<b>" + stringPushMessageEntry.getKey() + "</b>: " +
                        ((PushMessageChat) stringPushMessageEntry.getValue()).getText()));
                }
                mBuilder.setStyle(inboxStyle);
                mBuilder.setNumber(stringPushMessageHashMap.size());
            }
        }
    }

    /**
     * Expands one sender's message to its full text; the badge shows the message's own
     * getMessageCount, not the sender count, and nothing is set if the event's map is gone.
     */
    private void setBigTextStyle(final PushMessageChat pushMessage, final NotificationCompat.Builder mBuilder) {
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(pushMessage.senderName);
        synchronized (pendingMessages) {
            final HashMap<String, PushMessage> stringPushMessageHashMap = pendingMessages.get(pushMessage.eventName);
            if (stringPushMessageHashMap != null) {
                bigTextStyle.bigText(pushMessage.getText());
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setNumber(pushMessage.getMessageCount());
            }
        }
    }

    /**
     * Builds a back stack with HomeActivity on tab 0 under ViewProfileActivity for the sender, so
     * pressing back from the profile lands on home; the user object carries only the sender id and
     * nickname.
     */
    private void setProfileContentIntent(final NotificationCompat.Builder mBuilder, final PushMessageChat pushMessage, boolean requestReloadForPartner) {
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        final Intent backHome = new Intent(this, HomeActivity.class);
        backHome.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 0);
        stackBuilder.addNextIntent(backHome);

        final Intent resultIntent = new Intent(this, ViewProfileActivity.class);
        final PRUser user = new PRUser(pushMessage.mSender.id);
        user.nickname = pushMessage.senderName;
        resultIntent.putExtra("EXTRA_USER", user);
        resultIntent.putExtra("EXTRA_RELOAD_REQUESTED", requestReloadForPartner);
        resultIntent.putExtra("EXTRA_TAB_ID", 0);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT replaces the earlier pending intent with request code 0, so the
        // notification opens the latest single sender's profile.
        mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Opens HomeActivity on tab 0 in a new task and clears the activities above it;
     * FLAG_CANCEL_CURRENT replaces an earlier home tap intent with the same request code.
     */
    private void setHomeContentIntent(final NotificationCompat.Builder mBuilder) {
        final Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 0);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, homeIntent, PendingIntent.FLAG_CANCEL_CURRENT));
    }
}
