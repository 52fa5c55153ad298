package com.evberio.android.app.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evberio.android.app.R;
import com.evberio.android.core.model.WearableChatNotification;
import com.evberio.android.core.model.WearableFootprintNotification;
import com.evberio.android.core.model.WearableNotification;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The watch app's main component ({@link com.evberio.android.app.SmartwatchApplication#getMainComponent()}):
 * it talks to the phone through the wearable data layer, on the paths the phone's listener
 * service reads ("/ACTION_LEAVE_FOOTPRINT", "/ACTION_STACKTRACE").
 */
public class SignUpStaticState {
    private static final String TAG = SignUpStaticState.class.getSimpleName();

    /** The ids of the shown notifications, one of each kind (the watch's listener cancels by them). */
    private static final int CHAT_NOTIFICATION_ID = 0;
    private static final int FOOTPRINT_NOTIFICATION_ID = 1;
    private static final int VISITORS_NOTIFICATION_ID = 2;

    private final Context context;
    private DataClient dataClient;
    private final Map<Integer, WearableNotification> notifications = new ConcurrentHashMap<>();

    public SignUpStaticState(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        dataClient = Wearable.getDataClient(context);
    }

    /** Leaves the chosen footprint for the user with the given id, through the phone. */
    public void sendFootprint(String senderId, String footprintKey) {
        PutDataMapRequest request = PutDataMapRequest.create("/ACTION_LEAVE_FOOTPRINT");
        request.getDataMap().putString("KEY_MESSAGE_SENDER_ID", senderId);
        request.getDataMap().putString("KEY_PUSH_FOOTPRINT_SELECTED", footprintKey);
        // the time makes each request a new data item, so the same footprint can be sent again
        request.getDataMap().putLong("KEY_TIME", System.currentTimeMillis());
        dataClient.putDataItem(request.asPutDataRequest().setUrgent());
    }

    /** Hands the crash's stack trace to the phone, which reports it. */
    public void handleUncaughtException(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e(TAG, "uncaught exception", throwable);
        PutDataMapRequest request = PutDataMapRequest.create("/ACTION_STACKTRACE");
        request.getDataMap().putString("KEY_STACKTRACE", trace.toString());
        request.getDataMap().putLong("KEY_TIME", System.currentTimeMillis());
        dataClient.putDataItem(request.asPutDataRequest().setUrgent());
    }

    /*
     * For the watch's listener service (SmartWatchWearableService) and its notification
     * screen (ProfileListActivity).
     */

    /**
     * The picture of a data-layer asset, or null without one or when it can't be read. It waits
     * for the data layer, so it must not be called on the main thread.
     */
    public Bitmap loadBitmap(Asset asset) {
        if (asset == null) {
            return null;
        }
        try (InputStream in = Tasks.await(dataClient.getFdForAsset(asset)).getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "Can not load the asset", e);
            return null;
        }
    }

    /**
     * Shows the notification, replacing the one of its kind, and keeps it for the screen that
     * opens it; a silent one makes no sound and no vibration.
     */
    public void showNotification(WearableNotification notification, boolean silent) {
        int id = idOf(notification);
        notifications.put(id, notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelOf(id))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(notification.title)
                .setContentText(notification.text)
                .setSilent(silent)
                .setAutoCancel(true);
        if (notification.userPreviewPictureBitmap != null) {
            builder.setLargeIcon(notification.userPreviewPictureBitmap);
        }
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            Log.w(TAG, "May not show notifications", e);
        }
    }

    /**
     * The kept notification with this id, or null.
     */
    public WearableNotification getNotification(int id) {
        return notifications.get(id);
    }

    /**
     * Takes the shown notification away and forgets it.
     */
    public void cancelNotification(int id) {
        NotificationManagerCompat.from(context).cancel(id);
        notifications.remove(id);
    }

    /**
     * Forgets the kept notification (it was opened).
     */
    public void removeNotification(int id) {
        notifications.remove(id);
    }

    /**
     * Opens what the notification of the intent (KEY_NOTIFICATION_ID) is about on the phone: the chat
     * with its user, the user's profile for a footprint, the visitors otherwise.
     */
    public void openInApp(Intent intent) {
        WearableNotification notification = notifications.get(intent.getIntExtra("KEY_NOTIFICATION_ID", 0));
        String path;
        if (notification instanceof WearableChatNotification) {
            path = "/ACTION_OPEN_CHAT_THREAD_IN_PHONE";
        } else if (notification instanceof WearableFootprintNotification) {
            path = "/ACTION_OPEN_USER_PROFILE_IN_PHONE";
        } else {
            path = "/ACTION_OPEN_VISITORS_IN_PHONE";
        }
        PutDataMapRequest request = PutDataMapRequest.create(path);
        if (notification != null && notification.userId != null) {
            request.getDataMap().putString("KEY_MESSAGE_SENDER_ID", notification.userId);
        }
        request.getDataMap().putLong("KEY_TIME", System.currentTimeMillis());
        dataClient.putDataItem(request.asPutDataRequest().setUrgent());
    }

    /**
     * Sends a reply to the user with the given id through the phone; nothing without both.
     */
    public void sendReply(String senderId, CharSequence text) {
        if (senderId == null || text == null) {
            return;
        }
        PutDataMapRequest request = PutDataMapRequest.create("/ACTION_MESSAGE_REPLY");
        request.getDataMap().putString("KEY_MESSAGE_SENDER_ID", senderId);
        request.getDataMap().putString("KEY_MESSAGE_TEXT", text.toString());
        request.getDataMap().putLong("KEY_TIME", System.currentTimeMillis());
        dataClient.putDataItem(request.asPutDataRequest().setUrgent());
    }

    private static int idOf(WearableNotification notification) {
        if (notification instanceof WearableChatNotification) {
            return CHAT_NOTIFICATION_ID;
        } else if (notification instanceof WearableFootprintNotification) {
            return FOOTPRINT_NOTIFICATION_ID;
        }
        return VISITORS_NOTIFICATION_ID;
    }

    private static String channelOf(int id) {
        switch (id) {
            case CHAT_NOTIFICATION_ID:
                return "messages";
            case FOOTPRINT_NOTIFICATION_ID:
                return "footprints";
            default:
                return "visitors";
        }
    }
}
