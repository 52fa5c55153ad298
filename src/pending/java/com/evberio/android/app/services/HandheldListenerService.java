package com.evberio.android.app.services;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.activities.HomeFragmentActivity;
import com.evberio.android.app.activities.ProfileActivity;
import com.evberio.android.app.content.model.PRMessage;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.EvbeRioDB;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.utils.DateUtils;

import java.util.List;
import java.util.UUID;

public class HandheldListenerService extends WearableListenerService {
    private static final String TAG = HandheldListenerService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // Frozen into a list before release, because the buffer's items are no longer valid once
        // it is released.
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.release();

        for (DataEvent event : events) {
            String path = event.getDataItem().getUri().getPath();
            DataMap dataMapItem = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();

            // Events whose URI has no path are skipped.
            if (path == null) {
                continue;
            }

            // Paths must match exactly the strings sent from the wearable. Unknown paths are
            // ignored.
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
                    EvbeRioHelper.updateFootprintStatus(this, senderId, status);
                    break;
                }
                case "/ACTION_OPEN_VISITORS_IN_PHONE": // fallthrough
                // No data map entries are read for these two paths. Both open home on tab 1.
                case "/ACTION_OPEN_USER_PROFILE_IN_PHONE": {
                    Intent homeIntent = new Intent(this, HomeFragmentActivity.class);
                    homeIntent.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 1);
                    // NEW_TASK is required to start an activity from a service context.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    break;
                }
                // Opens the sender's profile on top of home, not a chat screen.
                case "/ACTION_OPEN_CHAT_THREAD_IN_PHONE": {
                    final String senderId = dataMapItem.getString("KEY_MESSAGE_SENDER_ID");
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
        net.hockeyapp.android.i.a(new Throwable(stacktrace), null);
        net.hockeyapp.android.b_2.a(this, null);
    }

    private void sendReply(final String senderId,
                           final String messageText) {
        // A reply missing its sender or text is dropped without notice.
        if (senderId != null && messageText != null) {
            // A random UUID gives each reply its own message id.
            PRMessage prMessage = new PRMessage(UUID.randomUUID().toString());
            prMessage.recipient = new PRUser(senderId);
            // Requires a logged-in user, because getCurrentUser() is dereferenced directly.
            prMessage.sender = new PRUser(SessionManager.getInstance().getCurrentUser().getId());
            prMessage.sent = false;
            prMessage.outgoing = true;
            // Stored as an unsent outgoing draft. This method only inserts it locally through the
            // content provider.
            prMessage.state = EvbeRioDB.OBJECT_STATE.DRAFT;
            prMessage.date = DateUtils.now();
            prMessage.text = messageText.toString();

            ContentValues contentValues = new ContentValues();
            contentValues.put("CONTENT_KEY_MESSAGE", AppUtils.serialize(prMessage));
            getContentResolver().insert(EvbeRioProvider.ProviderUris.MESSAGES, contentValues);
        }
    }

    private void openUserProfile(String userId) {
        if (userId != null) {
            // The stack is home (tab 0) then the profile, so Back from the profile returns to
            // home.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            Intent homeIntent = new Intent(this, HomeFragmentActivity.class);
            homeIntent.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 0);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder.addNextIntent(homeIntent);

            Intent contentIntent = new Intent(this, ProfileActivity.class);
            // Only the id is known here, so the profile is passed with a reload requested.
            contentIntent.putExtra("EXTRA_USER", new PRUser(userId));
            contentIntent.putExtra("EXTRA_RELOAD_REQUESTED", Boolean.TRUE);
            contentIntent.putExtra("EXTRA_TAB_ID", 0);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder.addNextIntent(contentIntent);

            stackBuilder.startActivities();
        }
    }
}
