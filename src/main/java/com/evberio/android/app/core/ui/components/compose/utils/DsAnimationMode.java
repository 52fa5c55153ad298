/*
 * Names six animation modes; getEntries returns a Kotlin EnumEntries list built once from
 * values(), so it keeps declaration order and is shared by all callers.
 */
package com.evberio.android.app.core.ui.components.compose.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DsAnimationMode {
    LIKE_ICON,
    PICTURE_DESCRIPTION,
    LIKE_NUMBER,
    CRUISE_LIKES_USER_AVATAR,
    CRUISE_LIKES_USER_NAME,
    CRUISE_LIKES_PICS;

    private static final EnumEntries<DsAnimationMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DsAnimationMode> getEntries() {
        return entries;
    }
}
