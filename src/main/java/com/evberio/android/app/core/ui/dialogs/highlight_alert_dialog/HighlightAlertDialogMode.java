/*
 * Lists the modes a highlight alert dialog can take; the only one is the wrong-API-key dialog, and
 * getEntries exposes the list.
 */
package com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HighlightAlertDialogMode {

    WRONG_API_KEY_DIALOG;

    public static EnumEntries<HighlightAlertDialogMode> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<HighlightAlertDialogMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

}
