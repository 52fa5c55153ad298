package com.evberio.android.app.utils;

import com.evberio.android.app.content.model.SelectableOption;
import com.evberio.android.app.fragments.profile.SelectionDialogListener;

import java.util.List;

/** OK of the multi-select dialog: the same as the selection dialog's OK (SelectionConfirmListener). */
class MultiSelectConfirmListener extends SelectionConfirmListener {

    MultiSelectConfirmListener(SelectionDialogListener callback, List<SelectableOption> values) {
        super(callback, values);
    }
}
