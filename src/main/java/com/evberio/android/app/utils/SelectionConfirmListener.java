/*
 * Click listener of the selection dialog's confirm button. It passes the option list it was built
 * with to the callback, so the callback sees the selected flags the options hold at click time.
 */
package com.evberio.android.app.utils;

import android.content.DialogInterface;

import com.evberio.android.app.content.model.SelectableOption;
import com.evberio.android.app.fragments.profile.SelectionDialogListener;

import java.util.List;

/** OK of the selection dialog: hands the options, with their selected flags, to the callback. */
class SelectionConfirmListener implements DialogInterface.OnClickListener {
    private final SelectionDialogListener callback;
    private final List<SelectableOption> values;

    SelectionConfirmListener(SelectionDialogListener callback, List<SelectableOption> values) {
        this.callback = callback;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null callback is allowed; the click then reports nothing.
        if (callback != null) {
            callback.onSelectionDone(values);
        }
    }
}
