package com.evberio.android.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Text selection in the copy dialog: the system's own copy action runs; when the selection mode
 * ends after a copy, the dialog closes.
 */
class CopyActionModeCallback implements ActionMode.Callback {
    private final Dialog dialog;
    private final Context context;
    private boolean copied;

    CopyActionModeCallback(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        copied = item.getItemId() == android.R.id.copy;
        // false: the text view handles the item itself
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (copied && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
