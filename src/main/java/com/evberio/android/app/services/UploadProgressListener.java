package com.evberio.android.app.services;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.evberio.android.app.business.commands.UploadCommand;

import app.core.support.NotificationHelper;

/**
 * Written from its caller (the class stands in no tree; UploadPictureService hands it to each
 * upload): shows the upload's progress in the upload's notification.
 */
class UploadProgressListener implements UploadCommand.ProgressListener {

    private final Context context;
    private final NotificationCompat.Builder builder;
    private final int notificationId;

    UploadProgressListener(Context context, NotificationCompat.Builder builder, int notificationId) {
        this.context = context;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    @Override
    public void onProgress(int percent) {
        builder.setProgress(100, percent, false);
        NotificationHelper.showNotification(notificationId, builder.build());
    }
}
