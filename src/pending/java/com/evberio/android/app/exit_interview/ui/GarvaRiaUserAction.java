package com.evberio.android.app.exit_interview.ui;

import t7.a_2;

/**
 * The actions a user can choose in the exit interview.
 */
public enum GarvaRiaUserAction {
    /**
     * Each constant carries the lowercase name that getActionName returns.
     */
    DeleteAccount("delete"),
    PauseAccount("pause"),
    Cancel("cancel");

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object every
     * time.
     */
    private static final a_2 ENTRIES = kotlin.enums.a_2.a(values());
    private final String actionName;
    GarvaRiaUserAction(String actionName) {
        this.actionName = actionName;
    }

    public static a_2<GarvaRiaUserAction> getEntries() {
        return ENTRIES;
    }

    public final String getActionName() {
        return actionName;
    }
}
