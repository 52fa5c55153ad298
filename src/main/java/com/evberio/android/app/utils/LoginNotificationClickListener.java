/*
 * Positive button listener of a login notification dialog. On click it opens the notification's
 * action text as a VIEW intent. When no activity can handle that intent, it shows an error crouton
 * with the action text instead.
 */
package com.evberio.android.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evberio.android.app.content.model.PRLoginNotification;

/** The positive button of a login notice that has an action: opens the action's link. */
class LoginNotificationClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final PRLoginNotification notification;

    LoginNotificationClickListener(Context context, PRLoginNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The action text is parsed as a URI as it stands; only a missing handler is caught
            // here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.action)));
        } catch (ActivityNotFoundException e) {
            WidgetHelper.showErrorCrouton(context, notification.action);
        }
    }
}
