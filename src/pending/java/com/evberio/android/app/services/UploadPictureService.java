/*
 * Runs picture uploads one at a time on the IntentService worker thread, each with its own
 * progress notification. Callers build the start intent with one of the createUploadIntent
 * factories, passing either a content URI or a bitmap. onStart shows a queued notification at once
 * and tags the intent with its start id, which then serves as the notification id. onHandleIntent
 * picks an upload command, runs it while updating that notification, broadcasts completion locally
 * and cancels the notification.
 */
package com.evberio.android.app.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.evberio.android.app.NotificationHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.activities.AlbumListActivity;
import com.evberio.android.app.activities.HomeFragmentActivity;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.business.commands.UploadCommand;
import com.evberio.android.app.utils.CameraHelper;
import com.evberio.android.app.utils.UiErrorHandler;

/**
 * intentService to upload a new picture. Creates a notification while uploading and broadcasts when the upload is done.
 */
public class UploadPictureService extends IntentService {
    private static final String TAG = UploadPictureService.class.getSimpleName();

    private static final String ACTION_UPLOAD_PICTURE = "com.evberio.android.app.services.UploadPictureService.action.UPLOAD_PICTURE";
    /**
     * The finished action is sent through LocalBroadcastManager, so it reaches only receivers
     * registered in this app's process.
     */
    private static final String ACTION_UPLOAD_PICTURE_FINISHED = "com.evberio.android.app.services.UploadPictureService.action.PICTURE_UPLOADED";

    private static final String pictureUrlKey = "EXTRA_PICTURE_URL";
    private static final String pictureDataKey = "KEY_PICTURE_DATA";
    public static String pictureCommentKey = "KEY_PICTURE_COMMENT";
    private static final String userIdKey = "KEY_USER_ID";
    private static final String folderIdKey = "KEY_FOLDER_ID";
    private static final String maxSmallSideKey = "KEY_MAX_SMALL_SIDE";
    private static final String maxBigSideKey = "KEY_MAX_BIG_SIDE";
    private static final String notificationIdKey = "KEY_NOTIFICATION_ID";

    /**
     * Builds a start intent for an image given by URI; the URI is resolved to a file path only
     * when the upload runs.
     */
    public static Intent createUploadIntent(Context context, Uri pictureUrl, String user, String folderId, String comment, int maxSmallsideSize, int maxBigsideSize) {
        Intent intent = buildUploadIntent(context, user, folderId, comment, maxSmallsideSize, maxBigsideSize);

        intent.putExtra(pictureUrlKey, pictureUrl);

        return intent;
    }

    /**
     * The bitmap travels inside the intent as a Parcelable extra.
     */
    public static Intent createUploadIntent(Context context, Bitmap bitmap, String user, String folderId, String comment, int maxSmallsideSize, int maxBigsideSize) {
        Intent intent = buildUploadIntent(context, user, folderId, comment, maxSmallsideSize, maxBigsideSize);

        intent.putExtra(pictureDataKey, bitmap);

        return intent;
    }

    private static Intent buildUploadIntent(Context context, String user, String folderId, String comment, int maxSmallsideSize, int maxBigsideSize) {
        Intent uploadIntent = new Intent(context, UploadPictureService.class);
        uploadIntent.setAction(ACTION_UPLOAD_PICTURE);
        uploadIntent.putExtra(userIdKey, user);
        uploadIntent.putExtra(maxSmallSideKey, maxSmallsideSize);
        uploadIntent.putExtra(maxBigSideKey, maxBigsideSize);

        // An absent folder id or comment is left out, so getStringExtra returns null for it in
        // uploadPicture.
        if (folderId != null) {
            uploadIntent.putExtra(folderIdKey, folderId);
        }
        if (comment != null) {
            uploadIntent.putExtra(pictureCommentKey, comment);
        }

        return uploadIntent;
    }

    public UploadPictureService() {
        super(TAG);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (ACTION_UPLOAD_PICTURE.equals(intent.getAction())) {
            intent.putExtra(notificationIdKey, startId);
            String userId = intent.getStringExtra(userIdKey);
            createProgressNotification(startId, R.string.notification_uploading_picture_text_queue, userId);
        }
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_UPLOAD_PICTURE.equals(intent.getAction())) {
            uploadPicture(intent);
        }
    }

    private void uploadPicture(Intent intent) {
        String url = CameraHelper.getPath(this, (Uri) intent.getParcelableExtra(pictureUrlKey));
        Bitmap bitmap = intent.getParcelableExtra(pictureDataKey);
        String userId = intent.getStringExtra(userIdKey);
        String folderId = intent.getStringExtra(folderIdKey);
        String comment = intent.getStringExtra(pictureCommentKey);
        // A missing size reads as 0, which uploadUrl treats as no scaling; a missing notification
        // id reads as -1.
        int maxSmallSide = intent.getIntExtra(maxSmallSideKey, 0);
        int maxBigSide = intent.getIntExtra(maxBigSideKey, 0);
        int notificationId = intent.getIntExtra(notificationIdKey, -1);

        // When both a resolved path and a bitmap are present, the path is used.
        if (url != null) {
            uploadUrl(notificationId, url, userId, folderId, comment, maxSmallSide, maxBigSide);
        } else if (bitmap != null) {
            uploadBitmap(notificationId, bitmap, userId, folderId, comment, maxSmallSide, maxBigSide);
        }
    }

    private void uploadBitmap(int notificationId, Bitmap bitmap, String userId, String folderId, String comment, int maxSmallSide, int maxBigSide) {
        UploadCommand uploadCommand = CommandFactory.createBitmapUploadCommand(bitmap, folderId, comment, maxSmallSide, maxBigSide);
        runUploadCommand(notificationId, userId, folderId, uploadCommand);
    }

    private void uploadUrl(int notificationId, String url, String userId, String folderId, String comment, int maxSmallSide, int maxBigSide) {
        UploadCommand uploadCommand;
        // Scaling needs both limits to be positive; e.g. 0 and 1600 upload the file unscaled.
        if (maxSmallSide > 0 && maxBigSide > 0) {
            uploadCommand = CommandFactory.createScaledUploadCommand(url, folderId, comment, maxSmallSide, maxBigSide);
        } else {
            uploadCommand = CommandFactory.createUploadCommand(url, folderId, comment);
        }

        runUploadCommand(notificationId, userId, folderId, uploadCommand);
    }

    private void runUploadCommand(int notificationId, String userId, String folderId, UploadCommand uploadCommand) {
        // Reposting under the same id swaps the queued text for the start text and returns the
        // builder that the progress listener updates.
        NotificationCompat.Builder builder = createProgressNotification(notificationId, R.string.notification_uploading_picture_text_start, userId);
        uploadCommand.setProgressListener(new UploadProgressListener(this, builder, notificationId));

        try {
            uploadCommand.execute();

            Intent intent = new Intent(ACTION_UPLOAD_PICTURE_FINISHED);
            // The broadcast carries the folder id, which may be null.
            intent.putExtra(folderIdKey, folderId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            UiErrorHandler.handleException(this, e, R.string.error_uploading_picture_failed, TAG);
        } catch (OutOfMemoryError e) {
            UiErrorHandler.handleError(this, R.string.error_uploading_picture_failed, TAG, "uploadPicture: OutOfMemoryError");
        } finally {
            // The notification is cancelled on success and on either kind of failure.
            NotificationHelper.cancelNotification(notificationId);
        }
    }

    /**
     * Shows or replaces the notification with this id as an ongoing, determinate bar at 0 of 100.
     * Tapping it opens the home screen on tab 3 with the user's album list on top. Every call uses
     * request code 0 with FLAG_CANCEL_CURRENT, so each one replaces any earlier pending intent for
     * that code.
     */
    private NotificationCompat.Builder createProgressNotification(int notificationId, int contentText, String userId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.notification_uploading_picture_title));
        builder.setContentText(getString(contentText));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setProgress(100, 0, false);
        builder.setOngoing(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        Intent intent = new Intent(this, HomeFragmentActivity.class);
        intent.putExtra("com.evberio.android.app.activities.HomeFragmentActivity.EXTRA_TAB", 3);
        stackBuilder.addNextIntent(intent);

        Intent albumIntent = new Intent(this, AlbumListActivity.class);
        albumIntent.putExtra("display_album_folders_activity_user_id", userId);
        stackBuilder.addNextIntent(albumIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationHelper.showNotification(notificationId, builder.build());
        return builder;
    }


}
