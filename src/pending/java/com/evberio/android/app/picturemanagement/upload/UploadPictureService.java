/*
 * Uploads pictures in the background as a queued IntentService. The static starters pack the
 * picture URI, target folder, visibility, comment and size limits into an intent and start the
 * service in the foreground. onStartCommand stamps each upload intent with its start id as a
 * per-upload notification id before queuing it. onHandleIntent then decodes or scales the bitmap,
 * saves it to a private file and hands it to AlbumRepository with a callback that updates that
 * notification and sends local broadcasts for progress, success, duplicate or cancel. Cancel
 * requests add the URI to a set that the callback reads, and onDestroy disposes any upload
 * subscriptions still held.
 */
package com.evberio.android.app.picturemanagement.upload;

import bitmaps.BitmapUtils;

import uploads.UploadCallback;

import alerts.LinkDialogUtils;

import alerts.NotificationUtils;

import accounts.AccountProvider;

import repositories.AccountRepository;

import broadcasts.LocalBroadcaster;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evberio.android.app.R;
import com.evberio.android.app.analytics.TrackingSource;
import com.evberio.android.app.content.model.PictureDom;
import com.evberio.android.app.dataremote.picture.albums.AlbumRepository;
import com.evberio.android.app.home.HomeActivity;
import com.evberio.android.app.network.api.ApiException;
import com.evberio.android.app.picturemanagement.AlbumListActivity;
import com.evberio.android.app.utils.DialogUtils;

import dagger.android.AndroidInjection;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import logging.Logger;

import schedulers.RxSchedulers;

/**
 * IntentService runs every queued intent on one worker thread, in arrival order, so a cancel only
 * takes effect once the intents ahead of it have been handled.
 */
public class UploadPictureService extends IntentService {
    /**
     * Also names the worker thread through the constructor.
     */
    private static final String TAG = UploadPictureService.class.getSimpleName();

    /**
     * Local broadcast actions for listeners; each carries the picture URI under EXTRA_PICTURE_URL.
     */
    private static final String PICTURE_UPLOAD_BROADCAST = "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED";
    private static final String PICTURE_DUPLICATE_BROADCAST = "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_DUPLICATE";
    /**
     * Set as the action of an existing progress or success intent, so a cancel broadcast keeps
     * whatever extras that intent already held.
     */
    private static final String ACTION_UPLOAD_CANCELED = "ACTION_UPLOAD_CANCELED";

    private static final String UPLOAD_PICTURE_PROGESS = "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.UPLOAD_PICTURE_PROGESS";

    private static final String EXTRA_PICTURE_URL = "EXTRA_PICTURE_URL";
    private static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";

    private static final String UPLOAD_PICTURE = "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.UPLOAD_PICTURE";
    private static final String KEY_PICTURE_DATA = "KEY_PICTURE_DATA";
    private static final String KEY_FOLDER_ID = "KEY_FOLDER_ID";
    private static final String KEY_FOLDER_PUBLIC = "KEY_FOLDER_PUBLIC";
    private static final String KEY_MAX_SMALL_SIDE = "KEY_MAX_SMALL_SIDE";
    private static final String KEY_MAX_BIG_SIDE = "KEY_MAX_BIG_SIDE";
    private static final String KEY_UPLOADED_PICTURE = "KEY_UPLOADED_PICTURE";
    private static final String KEY_USER_ID ="KEY_USER_ID";

    public static String PICTURE_COMMENT_KEY = "KEY_PICTURE_COMMENT";
    private static final String ACTION_CANCEL_UPLOAD = "ACTION_CANCEL_UPLOAD";

    private static final String KEY_PICTURE_UPLOAD_PROGRESS = "KEY_PICTURE_UPLOAD_PROGRESS";

    /**
     * One fixed id for the foreground notification, kept apart from the per-upload ids, which are
     * start ids.
     */
    private static final int NOTIFICATION_ID = 1212121;

    @Inject
    AlbumRepository albumRepository;

    @Inject
    CompositeDisposable disposables;
    @Inject
    AccountRepository accountProvider;

    public UploadPictureService() {
        super(TAG);
    }

    /**
     * Sent with startService rather than startForegroundService, so onStartCommand does not put
     * the service in the foreground for it.
     */
    public static void cancelUpload(Context context, Uri uri) {
        Intent intent = new Intent(context, UploadPictureService.class);
        intent.setAction(ACTION_CANCEL_UPLOAD);
        intent.putExtra(EXTRA_PICTURE_URL, uri);
        context.startService(intent);
    }

    /**
     * Only addCanceledUri writes to this set and nothing here removes entries, so a URI stays
     * canceled for the life of this service instance and is matched by URI equality.
     */
    private final Set<Uri> canceledUris = new HashSet<>();

    /**
     * Because this uses startForegroundService, onStartCommand must call startForeground for this
     * intent, which it does for the UPLOAD_PICTURE action.
     */
    public static void startUpload(Context context,
                                   Uri pictureUri,
                                   String folderId,
                                   boolean visibleTo,
                                   String comment,
                                   int maxSmallSide,
                                   int maxBigSide) {

        Intent intent = createUploadIntent(context, pictureUri,
                folderId,
                visibleTo,
                comment, maxSmallSide, maxBigSide);

        context.startForegroundService(intent);
    }

    /**
     * Folder id and comment are only added when non-null, so the reader's getStringExtra returns
     * null for them; the size limits and visibility are always present.
     */
    public static Intent createUploadIntent(Context context, Uri pictureUri, String folderId, boolean visibleTo, String comment, int maxSmallSide, int maxBigSide) {
        Intent intent = new Intent(context, UploadPictureService.class);
        intent.setAction(UPLOAD_PICTURE);
        intent.putExtra(EXTRA_PICTURE_URL, pictureUri);
        intent.putExtra(KEY_MAX_SMALL_SIDE, maxSmallSide);
        intent.putExtra(KEY_MAX_BIG_SIDE, maxBigSide);
        intent.putExtra(KEY_FOLDER_PUBLIC, visibleTo);
        if (folderId != null) {
            intent.putExtra(KEY_FOLDER_ID, folderId);
        }
        if (comment != null) {
            intent.putExtra(PICTURE_COMMENT_KEY, comment);
        }
        return intent;
    }

    /**
     * Completion handler with no work, since success is reported through the UploadCallback.
     */
    private void doNothing() {
    }

    /**
     * A unique file name per upload, so an upload still in flight keeps its own file.
     */
    private File getPictureFile() {
        // The file sits in the app's private files directory, and uploadBitmap deletes it when the
        // upload stream ends or is disposed.
        return new File(getFilesDir(), "picture_to_upload_" + UUID.randomUUID());
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. The upload runs on this thread
     * and this returns once it is done, so the service does not stop itself, and dispose the upload,
     * while it is in flight. A cancel queued meanwhile is handled after it.
     */
    private void uploadPictureFromIntent(Intent intent) {
        Uri pictureUri = intent.getParcelableExtra(EXTRA_PICTURE_URL);
        Bitmap pictureCache = intent.getParcelableExtra(KEY_PICTURE_DATA);
        // Only this user id goes into the notification built by the callback; the one built in
        // onStartCommand reads KEY_USER_ID from the intent instead.
        String userId = accountProvider.getAccount().getValue().getUserId();
        String folderId = intent.getStringExtra(KEY_FOLDER_ID);
        boolean visibleTo = intent.getBooleanExtra(KEY_FOLDER_PUBLIC, false);
        String comment = intent.getStringExtra(PICTURE_COMMENT_KEY);
        int maxSmallSide = intent.getIntExtra(KEY_MAX_SMALL_SIDE, 0);
        int maxBigSide = intent.getIntExtra(KEY_MAX_BIG_SIDE, 0);
        int id = intent.getIntExtra(KEY_NOTIFICATION_ID, -1);

        Bitmap bmp = null;

        // If an intent holds both a cached bitmap and a URI, the decode from the URI below
        // replaces the scaled cache.
        if (pictureCache != null) {
            bmp = BitmapUtils.scale(pictureCache, maxBigSide, maxSmallSide);
        }
        if (pictureUri != null) {
            bmp = BitmapUtils.decode(this, pictureUri, maxBigSide, maxSmallSide);
        }

        // When neither source gives a bitmap, no callback is built, so no progress notification
        // and no broadcast are produced for this intent.
        if (bmp != null) {
            UploadCallback callback = createUploadCallback(id, userId, folderId, visibleTo, pictureUri);
            // The sentinel folder UNSORTED goes to the repository as null, while the callback
            // keeps the original string; for example folderId "UNSORTED" uploads with null but
            // broadcasts KEY_FOLDER_ID "UNSORTED".
            uploadBitmap(bmp, "UNSORTED".equals(folderId) ? null : folderId, comment, callback);
        }
    }

    /**
     * Posting the in-progress notification under the same id replaces the start notification from
     * onStartCommand; the success and progress intents are created once and reused by every
     * callback call.
     */
    private UploadCallback createUploadCallback(int id, String userId, String folderId, boolean visibleTo, Uri pictureUri) {
        NotificationCompat.Builder builder = buildUploadNotification(R.string.upload_in_progress_msg, userId);
        updateNotification(builder, id);
        Intent intent = new Intent(PICTURE_UPLOAD_BROADCAST);
        Intent broadhcastProgressIntent = new Intent(UPLOAD_PICTURE_PROGESS);
        intent.putExtra(UploadPictureService.EXTRA_PICTURE_URL, pictureUri);
        broadhcastProgressIntent.putExtra(UploadPictureService.EXTRA_PICTURE_URL, pictureUri);
        return new UploadCallback() {
            @Override
            public void onError(Throwable th) {
                // An error is reported to listeners as a cancel, using the progress intent, so the
                // broadcast carries the URI and the last progress value sent.
                notifyUploadCanceled(broadhcastProgressIntent, id);
            }

            @Override
            public void onProgress(int progressPercentage) {
                builder.setProgress(100, progressPercentage, false);
                updateNotification(builder, id);

                // The same intent is resent with the percentage overwritten, e.g. 40 and then 75,
                // so a receiver sees only the current value in each broadcast.
                broadhcastProgressIntent.putExtra(KEY_PICTURE_UPLOAD_PROGRESS, progressPercentage);
                LocalBroadcaster.getInstance(UploadPictureService.this).sendBroadcast(broadhcastProgressIntent);
            }

            @Override
            public boolean isCanceled() {
                return UploadPictureService.this.isCanceled(pictureUri);
            }

            @Override
            public void onUploaded(PictureDom picture) {
                intent.putExtra(KEY_FOLDER_ID, folderId);
                intent.putExtra(KEY_FOLDER_PUBLIC, visibleTo);
                intent.putExtra(KEY_UPLOADED_PICTURE, picture);
                NotificationUtils.cancel(id);

                // The cancel check comes after the server result, so an upload whose cancel was
                // handled before that result ends with a cancel broadcast instead of the success
                // broadcast.
                if (isCanceled()) {
                    onCanceled();
                } else {
                    LocalBroadcaster.getInstance(UploadPictureService.this).sendBroadcast(intent);
                }
            }

            @Override
            public void onDuplicate(PictureDom picture) {
                // A new intent with its own action, so a duplicate is never delivered under the
                // success action.
                Intent intent = new Intent(PICTURE_DUPLICATE_BROADCAST);
                intent.putExtra(EXTRA_PICTURE_URL, pictureUri);
                intent.putExtra(KEY_FOLDER_ID, folderId);
                intent.putExtra(KEY_FOLDER_PUBLIC, visibleTo);
                intent.putExtra(KEY_UPLOADED_PICTURE, picture);
                NotificationUtils.cancel(id);

                if (isCanceled()) {
                    onCanceled();
                } else {
                    LocalBroadcaster.getInstance(UploadPictureService.this).sendBroadcast(intent);
                }
            }

            @Override
            public void onCanceled() {
                // Uses the success intent, so a cancel after onUploaded also carries the folder
                // and picture extras.
                notifyUploadCanceled(intent, id);
            }
        };
    }

    private boolean isCanceled(Uri pictureUri) {
        return canceledUris.contains(pictureUri);
    }

    /**
     * Runs on the main thread because of observeOn; only a PrException with the limit exceeded
     * leads to the upgrade dialog, and other errors end here with no broadcast.
     */
    private void handleUploadError(Throwable error) throws Throwable {
        if (error instanceof ApiException.PrException) {
            ApiException.PrException prError = (ApiException.PrException) error;
            if (prError.isLimitExceeded()) {
                LinkDialogUtils.showUpgradeDialog(this, TrackingSource.PICTURE_EXCEEDED);
            }
        }
    }

    /**
     * Built on the picture_upload channel with progress 0 of 100; tapping it opens HomeActivity on
     * the albums tab with AlbumListActivity for the given user on top of it.
     */
    private NotificationCompat.Builder buildUploadNotification(int contentTextRes, String userId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "picture_upload");
        builder.setContentTitle(getString(R.string.notification_upload_title))
                .setContentText(getString(contentTextRes))
                .setSmallIcon(R.drawable.ic_launcher_notification)
                .setProgress(100, 0, false)
                .setOngoing(true)
                .setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent parentActivityIntent1 = new Intent(this, HomeActivity.class);

        // Add the intents which are inserted between backstack intents.
        parentActivityIntent1.putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.albums_tab);
        stackBuilder.addNextIntent(parentActivityIntent1);

        Intent parentActivityIntent2 = new Intent(this, AlbumListActivity.class);
        parentActivityIntent2.putExtra("display_album_folders_activity_user_id", userId);
        stackBuilder.addNextIntent(parentActivityIntent2);

        // Request code 0 with FLAG_CANCEL_CURRENT means each new builder replaces the earlier
        // pending intent, so the latest user id wins; FLAG_IMMUTABLE is required for pending
        // intents on newer Android versions.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        return builder;
    }


    private void uploadBitmap(Bitmap pictureCache, String folderId, String comment, UploadCallback callback) {
        try {
            File pictureFile = getPictureFile();
            BitmapUtils.save(pictureCache, pictureFile);
            // doFinally deletes the temp file after completion, error or dispose; observeOn moves
            // both subscribe handlers onto the main thread.
            disposables.add(albumRepository.uploadPicture(folderId, comment, pictureFile, callback)
                    .doFinally(() -> pictureFile.delete())
                    .observeOn(RxSchedulers.main())
                    .subscribe(() -> doNothing(), this::handleUploadError)
            );
        } catch (IOException ie) {
            // When saving fails, the callback is never called, so no result broadcast is sent for
            // this picture.
            ie.printStackTrace();
        }
    }

    private void addCanceledUri(Uri pictureUri) {
        canceledUris.add(pictureUri);
    }


    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so the repository, disposables and account fields
        // are set before any intent is handled.
        AndroidInjection.inject(this);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here cancels upload subscriptions still held, and their doFinally steps remove
        // the temp files.
        disposables.dispose();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case UPLOAD_PICTURE:
                uploadPictureFromIntent(intent);
                break;
            case ACTION_CANCEL_UPLOAD:
                // Only records the URI; a running upload sees it through the callback's isCanceled
                // check.
                addCanceledUri((Uri) intent.getExtras().getParcelable(EXTRA_PICTURE_URL));
                break;
            default:
                Logger.forTag(TAG).warn("Don't know what to do with %s", intent.toString());
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // Match the filter that accepts only the requests which will upload a picture
        if (UPLOAD_PICTURE.equals(intent.getAction())) {
            // Use Start Id to uniquely associate this request call to a Notification or Broadcast
            Logger.forTag(TAG).debug("Queuing id %d(%s)", startId, intent.toString());

            // Added before super.onStartCommand queues this same intent object, so onHandleIntent
            // can read the start id; e.g. the third start of the service posts notification id 3.
            intent.putExtra(KEY_NOTIFICATION_ID, startId);
            NotificationCompat.Builder builder = buildUploadNotification(R.string.notification_start_upload, intent.getStringExtra(KEY_USER_ID));

            // Show a notification that the uploading has started, and transform this Service instance into foreground Service
            updateNotification(builder, startId);
            // Required after startForegroundService, and done on the main thread before the upload
            // reaches the worker queue.
            startForegroundUpload(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts a second notification under the fixed NOTIFICATION_ID, so one foreground notification
     * is shared by all queued uploads.
     */
    public void startForegroundUpload(Intent intent) {
        String userId = intent.getStringExtra(KEY_USER_ID);
        NotificationCompat.Builder builder = buildUploadNotification(R.string.notification_start_upload, userId);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private void notifyUploadCanceled(Intent intent, int id) {
        // Changes the action of the passed intent itself, so any later send of that same intent
        // object goes out as a cancel.
        intent.setAction(ACTION_UPLOAD_CANCELED);
        LocalBroadcaster.getInstance(UploadPictureService.this).sendBroadcast(intent);
        NotificationUtils.cancel(id);
    }

    private void updateNotification(NotificationCompat.Builder builder, int id) {
        NotificationUtils.notify(id, builder.build());
    }

    /**
     * Clears the cached account first, then shows an in-progress message and uploads public to the
     * PROFILE folder with no comment, with limits 1000 for the small side and 1500 for the big
     * side.
     */
    public static void startProfilePictureUpload(Context context, Uri selectedImageUri) {
        AccountProvider.getInstance().clearAccount();
        DialogUtils.showMessage(context, R.string.upload_in_progress_msg);
        startUpload(context,
                selectedImageUri,
                "PROFILE",
                true,
                null,
                1000,
                1500);
    }

    /**
     * Same upload as startProfilePictureUpload but without the message dialog.
     */
    public static void startProfileUpload(Context context,
                                          Uri selectedImageUri) {
        AccountProvider.getInstance().clearAccount();
        startUpload(context,
                selectedImageUri,
                "PROFILE",
                true,
                null,
                1000,
                1500);
    }
}
