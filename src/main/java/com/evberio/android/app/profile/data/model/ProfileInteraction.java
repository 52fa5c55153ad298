/*
 * Names eleven kinds of profile interaction and exposes them through a Kotlin EnumEntries list,
 * built once from values() so it follows declaration order and every caller gets the same
 * instance.
 */
package com.evberio.android.app.profile.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileInteraction {
    SEND_MESSAGE,
    SEND_FOOTPRINT,
    BLOCK_PROFILE,
    GRANT_ALBUM_ACCESS,
    REQUEST_ALBUM_ACCESS,
    SEND_LINK_REQUEST,
    SEND_ANDROID_INAPP_GIFT,
    SEND_GIFT,
    VISIT_PROFILE,
    REACT_TO_PICTURES,
    POST_REVIEW;

    private static final EnumEntries<ProfileInteraction> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ProfileInteraction> getEntries() {
        return ENTRIES;
    }
}
