package com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog;

import kotlin.enums.a_2;

public enum HighlightAlertDialogMode {

    WRONG_API_KEY_DIALOG;

    public static t7.a_2<HighlightAlertDialogMode> getEntries() {
        return $ENTRIES;
    }

    private static final t7.a_2 $ENTRIES = a_2.a(values());

}
