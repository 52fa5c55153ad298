package com.evberio.android.app.content;

import com.evberio.android.app.utils.WidgetHelper;

/**
 * Used by its caller (ImportBroadcastReceiver hands it to the
 * dialog that reports a finished import): once the user confirms, the account list opens, where
 * the imported accounts are.
 */
class ImportCompleteListener implements WidgetHelper.BooleanCallback {

    private final ImportBroadcastReceiver receiver;

    ImportCompleteListener(ImportBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            receiver.openAccountList();
        }
    }
}
