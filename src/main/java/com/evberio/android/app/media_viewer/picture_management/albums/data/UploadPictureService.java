/*
 * Runs picture uploads in a background IntentService. Callers build an upload intent with a source
 * Uri, target folder, comment and size limits. onStartCommand tags that intent with its start id
 * and puts the service in the foreground; onHandleIntent later reads the picture, scales it,
 * writes it as a JPEG file and hands it to the album repository. A callback per upload updates a
 * progress notification and sends local broadcasts for progress, success, duplicate, cancel and
 * error. Cancel requests arrive as separate intents that add the Uri to a set the callbacks
 * consult, and all upload subscriptions share one disposable container that is disposed on
 * destroy.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AccountDataSource;
import app.account.db.AccountProvider;
import app.core.support.Navigator2;
import app.core.support.NotificationHelper;
import app.picture.PictureUtils;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.network.ApiException;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity;

import dagger.android.AndroidInjection;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

public class UploadPictureService extends IntentService {
    /**
     * Extra key for the optional comment; createUploadIntent writes it and performUpload reads it,
     * so both sides must use this same field.
     */
    public static String pictureCommentExtraKey = "KEY_PICTURE_COMMENT";
    private static final String TAG = "UploadPictureService";

    @Inject
    AccountDataSource accountRepository;

    @Inject
    AlbumRepository albumRepository;

    @Inject
    CompositeDisposable disposables;

    // Uris whose upload was canceled by the user
    private final Set<Uri> canceledUris;

    public UploadPictureService() {
        super(TAG);
        // No removal from this set is made, so a canceled Uri stays canceled for the life of this
        // service instance, and a new upload of the same Uri in that time is reported as canceled.
        this.canceledUris = new HashSet<>();
    }

    private void addCanceledUri(Uri canceledUri) {
        this.canceledUris.add(canceledUri);
    }

    /**
     * The cancel request goes through the same service queue and only marks the Uri, so it takes
     * effect through the callback's isCanceled, onUploaded and onDuplicate checks; it uses
     * startService because onStartCommand starts foreground only for upload intents.
     */
    public static void cancelUpload(Context context, Uri pictureUri) {
        Intent intent = new Intent(context, UploadPictureService.class);
        intent.setAction("ACTION_CANCEL_UPLOAD");
        intent.putExtra("EXTRA_PICTURE_URL", pictureUri);
        context.startService(intent);
    }

    /**
     * Folder and comment extras are added only when non-null, so performUpload reads null for them
     * otherwise; the size limits are stored as given, small side before big side.
     */
    public static Intent createUploadIntent(Context context, Uri uri, String folder, boolean folderPublic, String comment, int maxSmallSide, int maxBigSide) {
        Intent intent = new Intent(context, UploadPictureService.class);
        intent.setAction("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.UPLOAD_PICTURE");
        intent.putExtra("EXTRA_PICTURE_URL", uri);
        intent.putExtra("KEY_MAX_SMALL_SIDE", maxSmallSide);
        intent.putExtra("KEY_MAX_BIG_SIDE", maxBigSide);
        intent.putExtra("KEY_FOLDER_PUBLIC", folderPublic);
        if (folder != null) {
            intent.putExtra("KEY_FOLDER_ID", folder);
        }
        if (comment != null) {
            intent.putExtra(pictureCommentExtraKey, comment);
        }
        return intent;
    }

    private void clearState() {
    }

    /**
     * A unique file name per upload, so an upload still in flight keeps its own file.
     */
    private File getPictureFile() {
        return new File(getFilesDir(), "picture_to_upload_" + UUID.randomUUID());
    }

    /**
     * Runs on the IntentService worker thread. A Uri source wins over a Bitmap extra: if both are
     * present, the Bitmap is scaled and then replaced by the picture read from the Uri. If neither
     * yields a bitmap, nothing is uploaded and no callback or broadcast is made.
     */
    private void performUpload(Intent intent) {
        Uri uri = (Uri) intent.getParcelableExtra("EXTRA_PICTURE_URL");
        Bitmap bitmap = (Bitmap) intent.getParcelableExtra("KEY_PICTURE_DATA");
        // Assumes a current account exists; the user id is used only to build the notification's
        // back stack.
        String userId = this.accountRepository.getCurrentAccount().getUserId();
        String folderId = intent.getStringExtra("KEY_FOLDER_ID");
        boolean folderPublic = intent.getBooleanExtra("KEY_FOLDER_PUBLIC", false);
        String comment = intent.getStringExtra(pictureCommentExtraKey);
        // Missing size extras read as 0 and are passed unchanged to the scaling helpers, big side
        // first.
        int maxSmallSide = intent.getIntExtra("KEY_MAX_SMALL_SIDE", 0);
        int maxBigSide = intent.getIntExtra("KEY_MAX_BIG_SIDE", 0);
        // Set by onStartCommand from the start id; -1 if the intent did not pass through that
        // path.
        int notificationId = intent.getIntExtra("KEY_NOTIFICATION_ID", -1);
        Bitmap scaledBitmap = bitmap != null ? PictureUtils.scaleDownBitmap(bitmap, maxBigSide, maxSmallSide) : null;
        if (uri != null) {
            scaledBitmap = PictureUtils.readScaledAndRotatedBitmap(this, uri, maxBigSide, maxSmallSide);
        }
        if (scaledBitmap != null) {
            UploadCallback callback = createUploadCallback(notificationId, userId, folderId, folderPublic, uri);
            // The folder id UNSORTED is sent as null; any other value, null included, is sent as
            // is.
            saveAndUpload(scaledBitmap, "UNSORTED".equals(folderId) ? null : folderId, comment, callback);
        }
    }

    /**
     * Shows the in-progress notification right away, then returns a callback bound to one upload's
     * notification id and Uri. The success and progress intents are created once and reused for
     * every event of this upload, so extras added in one call remain in later broadcasts.
     */
    private UploadCallback createUploadCallback(final int notificationId, String userId, final String folder, final boolean isFolderPublic, final Uri uri) {
        final NotificationCompat.Builder builder = buildNotification(R.string.uploadServiceMsgInProgress, userId);
        showNotification(builder, notificationId);
        final Intent uploadedIntent = new Intent("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_UPLOADED");
        final Intent progressIntent = new Intent("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.UPLOAD_PICTURE_PROGESS");
        uploadedIntent.putExtra("EXTRA_PICTURE_URL", uri);
        progressIntent.putExtra("EXTRA_PICTURE_URL", uri);
        return new UploadCallback() {
            @Override
            public void onUploaded(PictureDom picture) {
                uploadedIntent.putExtra("KEY_FOLDER_ID", folder);
                uploadedIntent.putExtra("KEY_FOLDER_PUBLIC", isFolderPublic);
                uploadedIntent.putExtra("KEY_UPLOADED_PICTURE", picture);
                NotificationHelper.cancelNotification(notificationId);
                // A cancel that arrived after the server accepted the picture turns the success
                // into a cancel broadcast, which still carries the folder and picture extras added
                // above.
                if (UploadPictureService.this.isUriCanceled(uri)) {
                    onCanceled();
                } else {
                    LocalBroadcastManager.getInstance(UploadPictureService.this).sendBroadcast(uploadedIntent);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Progress is taken as a percentage against a maximum of 100, so a progress of 40
                // shows the bar 40 percent full.
                builder.setProgress(100, progress, false);
                UploadPictureService.this.showNotification(builder, notificationId);
                progressIntent.putExtra("KEY_PICTURE_UPLOAD_PROGRESS", progress);
                LocalBroadcastManager.getInstance(UploadPictureService.this).sendBroadcast(progressIntent);
            }

            @Override
            public boolean isCanceled() {
                return UploadPictureService.this.isUriCanceled(uri);
            }

            @Override
            public void onCanceled() {
                // The shared intent's action is overwritten with the cancel action and stays so
                // for any later send of that intent.
                UploadPictureService.this.sendCanceledBroadcastWithId(uploadedIntent, notificationId);
            }

            @Override
            public void onError(Throwable error) {
                // Errors reach listeners as a cancel broadcast built on the progress intent,
                // carrying the Uri and the last progress value if onProgress ever ran.
                UploadPictureService.this.sendCanceledBroadcastWithId(progressIntent, notificationId);
            }

            @Override
            public void onDuplicate(PictureDom duplicate) {
                // A fresh intent is built on each call, unlike success and progress, with the same
                // folder and picture extras as success.
                Intent duplicateIntent = new Intent("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_DUPLICATE");
                duplicateIntent.putExtra("EXTRA_PICTURE_URL", uri);
                duplicateIntent.putExtra("KEY_FOLDER_ID", folder);
                duplicateIntent.putExtra("KEY_FOLDER_PUBLIC", isFolderPublic);
                duplicateIntent.putExtra("KEY_UPLOADED_PICTURE", duplicate);
                NotificationHelper.cancelNotification(notificationId);
                if (UploadPictureService.this.isUriCanceled(uri)) {
                    onCanceled();
                } else {
                    LocalBroadcastManager.getInstance(UploadPictureService.this).sendBroadcast(duplicateIntent);
                }
            }
        };
    }

    private boolean isUriCanceled(Uri uri) {
        return this.canceledUris.contains(uri);
    }

    /**
     * Only a server error flagged as over the limit opens the billing dialog; every other error is
     * ignored here.
     */
    private void handleUploadError(Throwable error) throws Throwable {
        if ((error instanceof ApiException.PrException) && ((ApiException.PrException) error).isLimitExceeded()) {
            Navigator2.openBillingDialog(this, TrackingSource.PICTURE_EXCEEDED);
        }
    }

    /**
     * Builds an ongoing notification that starts at 0 of 100 and alerts only the first time it is
     * shown. Tapping it opens a back stack of the home screen on the album tab with the album list
     * of userId on top. FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code
     * 0, so the newest user id is used, and FLAG_IMMUTABLE is required on recent Android versions.
     */
    private NotificationCompat.Builder buildNotification(int message, String userId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "picture_upload");
        builder.setContentTitle(getString(R.string.uploadServiceNotificationTitle)).setContentText(getString(message)).setSmallIcon(R.drawable.ic_notification).setProgress(100, 0, false).setOngoing(true).setOnlyAlertOnce(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.my_album);
        stackBuilder.addNextIntent(intent);
        Intent albumListIntent = new Intent(this, AlbumListActivity.class);
        albumListIntent.putExtra("display_album_folders_activity_user_id", userId);
        stackBuilder.addNextIntent(albumListIntent);
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder;
    }

    /**
     * The JPEG file is deleted in doFinally, so it goes on success, error or disposal alike, and
     * results are observed on the main thread, where the billing dialog can open. If writing the
     * JPEG fails, the error is only printed: no upload starts and no callback method runs.
     */
    private void saveAndUpload(Bitmap bitmap, String folderId, String comment, UploadCallback callback) {
        try {
            File pictureFile = getPictureFile();
            PictureUtils.saveAsJpeg(bitmap, pictureFile);
            this.disposables.add(this.albumRepository.uploadPicture(folderId, comment, pictureFile, callback).doFinally(() -> pictureFile.delete()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> clearState(), error -> handleUploadError(error)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendCanceledBroadcastWithId(Intent cancelIntent, int notificationId) {
        cancelIntent.setAction("ACTION_UPLOAD_CANCELED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(cancelIntent);
        NotificationHelper.cancelNotification(notificationId);
    }

    private void showNotification(NotificationCompat.Builder builder, int notificationId) {
        NotificationHelper.showNotification(notificationId, builder.build());
    }

    /**
     * startForegroundService obliges the service to call startForeground soon after;
     * onStartCommand does that for upload intents.
     */
    public static void startUploadService(Context context, Uri uri, String folder, boolean isFolderPublic, String comment, int maxSmallSide, int maxBigSide) {
        context.startForegroundService(createUploadIntent(context, uri, folder, isFolderPublic, comment, maxSmallSide, maxBigSide));
    }

    public static void uploadProfilePicture(Context context, Uri pictureUri) {
        AccountProvider.getInstance().invalidate();
        UiMessageHelper.showDefaultSnackbar(context, R.string.uploadServiceMsgInProgress);
        // Profile pictures go to the PROFILE folder as public, with no comment, limited to 1000 on
        // the small side and 1500 on the big side.
        startUploadService(context, pictureUri, "PROFILE", true, null, 1000, 1500);
    }

    public static void uploadProfilePictureQuietly(Context context, Uri pictureUri) {
        AccountProvider.getInstance().invalidate();
        startUploadService(context, pictureUri, "PROFILE", true, null, 1000, 1500);
    }

    @Override
    public void onCreate() {
        // Fields are injected before super.onCreate, so the repositories and disposables are in
        // place before any intent is handled.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops every upload subscription still active, and their doFinally then deletes
        // the temporary files.
        this.disposables.dispose();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        action.hashCode();
        if (action.equals("ACTION_CANCEL_UPLOAD")) {
            addCanceledUri((Uri) intent.getExtras().getParcelable("EXTRA_PICTURE_URL"));
        } else if (action.equals("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.UPLOAD_PICTURE")) {
            performUpload(intent);
        } else {
            Timber.tag(TAG).w("Don't know what to do with %s", intent.toString());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.UPLOAD_PICTURE".equals(intent.getAction())) {
            Timber.tag(TAG).d("Queuing id %d(%s)", startId, intent.toString());
            // The same intent object is queued, so onHandleIntent sees this extra.
            intent.putExtra("KEY_NOTIFICATION_ID", startId);
            showNotification(buildNotification(2132018219, intent.getStringExtra("KEY_USER_ID")), startId);
            startForegroundNotification(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startForegroundNotification(Intent intent) {
        // Every upload uses id 1212121, so each call updates the one foreground notification
        // instead of adding another.
        startForeground(1212121, buildNotification(2132018219, intent.getStringExtra("KEY_USER_ID")).build());
    }
}
