package com.evberio.android.app.utils;

import android.content.Context;
import android.content.DialogInterface;

/** Shows the error dialog of {@link WidgetHelper#showErrorDialog} once it runs on the main thread. */
class ErrorDialogRunnable implements Runnable {
    private final Context context;
    private final String message;
    private final DialogInterface.OnClickListener listener;

    ErrorDialogRunnable(Context context, String message, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        WidgetHelper.showErrorDialog(context, message, listener);
    }
}
