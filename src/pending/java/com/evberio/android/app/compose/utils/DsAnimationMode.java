/*
 * Six named animation modes; getEntries returns one F6.a_2 value, built once from values() by
 * a_2.a when the enum loads.
 */
package com.evberio.android.app.compose.utils;

import kotlin.enums.a_2;

public enum DsAnimationMode {
    LIKE_ICON,
    PICTURE_DESCRIPTION,
    LIKE_NUMBER,
    CRUISE_LIKES_USER_AVATAR,
    CRUISE_LIKES_USER_NAME,
    CRUISE_LIKES_PICS;

    private static final F6.a_2 $ENTRIES = a_2.a(values());

    public static F6.a_2<DsAnimationMode> getEntries() {
        return $ENTRIES;
    }
}
