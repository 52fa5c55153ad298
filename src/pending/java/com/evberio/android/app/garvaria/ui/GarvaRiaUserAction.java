/*
 * Three account actions, each carrying a lowercase action string, plus a cached Kotlin EnumEntries
 * list of all constants.
 */
package com.evberio.android.app.garvaria.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GarvaRiaUserAction {
    DeleteAccount("delete"),
    PauseAccount("pause"),
    Cancel("cancel");

    /**
     * Built once from values(), so getEntries returns the same list on each call.
     */
    private static final EnumEntries<GarvaRiaUserAction> entries = EnumEntriesKt.enumEntries(values());
    private final String actionName;

    GarvaRiaUserAction(String str) {
        this.actionName = str;
    }

    public static EnumEntries<GarvaRiaUserAction> getEntries() {
        return entries;
    }

    public final String getActionName() {
        return this.actionName;
    }
}
