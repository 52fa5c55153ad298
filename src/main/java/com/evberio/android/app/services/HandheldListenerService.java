/*
 * Listens for data items changed on a paired wearable and acts on each one according to its URI
 * path. A reply is stored as a local draft message, a footprint choice is forwarded to the helper,
 * two paths bring the phone's home screen forward, a chat-thread request opens the sender's
 * profile, and a stack trace is handed to the crash reporter. The event buffer is frozen into a
 * list and released before any event is handled. The service keeps no state between events.
 */
package com.evberio.android.app.services;

import android.content.ContentValues;
import android.content.Intent;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.utils.DateUtils;
import com.evberio.android.app.utils.MessageSerializer;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;

import java.util.List;
import java.util.UUID;

public class HandheldListenerService extends WearableListenerService {
    private static final String TAG = HandheldListenerService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // Freezing copies the events into a list that stays valid after the buffer is released on
        // the next line.
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.release();

        for (DataEvent event : events) {
            String path = event.getDataItem().getUri().getPath();
            // The data map is read before the null-path check, so it is built even for events that
            // are then skipped.
            DataMap dataMapItem = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();

            if (path == null) {
                continue;
            }

            // Paths not listed here fall through the switch and are ignored.
            switch (path) {
                case "/ACTION_MESSAGE_REPLY": {
                    final String senderId = dataMapItem.getString("KEY_MESSAGE_SENDER_ID");
                    final String messageText = dataMapItem.getString("KEY_MESSAGE_TEXT");
                    sendReply(senderId, messageText);
                    break;
                }
                case "/ACTION_LEAVE_FOOTPRINT": {
                    final String senderId = dataMapItem.getString("KEY_MESSAGE_SENDER_ID");
                    final String status = dataMapItem.getString("KEY_PUSH_FOOTPRINT_SELECTED");
                    // Both the sender id and the status are passed on unchecked and may be null.
                    EvbeRioHelper.updateFootprintStatus(this, senderId, status);
                    break;
                }
                // Both paths open HomeActivity on tab index 1. NEW_TASK is required because a
                // service has no activity task of its own, and CLEAR_TOP reuses an existing
                // HomeActivity instead of stacking a new one.
                case "/ACTION_OPEN_VISITORS_IN_PHONE": // fallthrough
                case "/ACTION_OPEN_USER_PROFILE_IN_PHONE": {
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 1);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    break;
                }
                case "/ACTION_OPEN_CHAT_THREAD_IN_PHONE": {
                    final String senderId = dataMapItem.getString("KEY_MESSAGE_SENDER_ID");
                    // Despite the path name, this opens the sender's profile and not a chat
                    // screen.
                    openUserProfile(senderId);
                    break;
                }
                case "/ACTION_STACKTRACE": {
                    final String stacktrace = dataMapItem.getString("KEY_STACKTRACE");
                    reportStackTrace(stacktrace);
                    break;
                }
            }
        }
    }

    private void reportStackTrace(final String stacktrace) {
        // The watch's trace text becomes the message of a new Throwable, whose own stack trace is
        // this service's. It is saved before the crash manager is registered on the next line.
        ExceptionHandler.saveException(new Throwable(stacktrace), null);
        CrashManager.register(this, null);
    }

    private void sendReply(final String senderId,
                           final String messageText) {
        if (senderId != null && messageText != null) {
            // A random UUID gives each reply its own message id. The message is the built
            // provider's MessageDom: to the sender as chat partner, from the logged-in user (the
            // provider requires one), not yet sent: a draft.
            MessageDom message = new MessageDom(UUID.randomUUID().toString(), ProfileDom.Companion.fromId(senderId),
                    messageText.toString(), DateUtils.now(), MessageDom.TransmissionStatus.DRAFT, false, false, null);

            // This method only inserts it locally through the content provider.
            ContentValues contentValues = new ContentValues();
            // The message travels to the provider only in its serialized form, under this single
            // key.
            contentValues.put("CONTENT_KEY_MESSAGE", MessageSerializer.serialize(message));
            getContentResolver().insert(EvbeRioProvider.ProviderUris.MESSAGES_URI, contentValues);
        }
    }

    /**
     * A null user id starts nothing. Otherwise HomeActivity on tab 0 is placed beneath the profile
     * screen, so pressing back from the profile lands on home.
     */
    private void openUserProfile(String userId) {
        if (userId != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 0);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder.addNextIntent(homeIntent);

            Intent contentIntent = new Intent(this, ViewProfileActivity.class);
            // The user object is built from the id alone. The reload flag on the next line asks
            // the profile screen to load the remaining data.
            contentIntent.putExtra("EXTRA_USER", new PRUser(userId));
            contentIntent.putExtra("EXTRA_RELOAD_REQUESTED", Boolean.TRUE);
            contentIntent.putExtra("EXTRA_TAB_ID", 0);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder.addNextIntent(contentIntent);

            // Both intents start in one call, with the profile on top of the home screen.
            stackBuilder.startActivities();
        }
    }
}
