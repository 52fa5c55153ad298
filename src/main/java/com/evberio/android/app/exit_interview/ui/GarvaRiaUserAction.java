/*
 * Lists three exit-interview outcomes, each carrying a short lowercase name returned by
 * getActionName.
 */
package com.evberio.android.app.exit_interview.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The actions a user can choose in the exit interview.
 */
public enum GarvaRiaUserAction {
    DeleteAccount("delete"),
    PauseAccount("pause"),
    Cancel("cancel");

    /**
     * Built once from values(), in declaration order: DeleteAccount, PauseAccount, Cancel.
     */
    private static final EnumEntries<GarvaRiaUserAction> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String actionName;
    GarvaRiaUserAction(String actionName) {
        this.actionName = actionName;
    }

    public static EnumEntries<GarvaRiaUserAction> getEntries() {
        return ENTRIES;
    }

    public final String getActionName() {
        return actionName;
    }
}
