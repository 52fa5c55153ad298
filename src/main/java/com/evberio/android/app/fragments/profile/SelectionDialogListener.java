package com.evberio.android.app.fragments.profile;

import com.evberio.android.app.content.model.SelectableOption;

import java.util.List;

/** Hears the confirmed choice of a selection dialog: every option with its selected flag. */
public interface SelectionDialogListener {
    void onSelectionDone(List<SelectableOption> options);
}
