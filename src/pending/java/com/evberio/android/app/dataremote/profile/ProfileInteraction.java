/*
 * Lists the kinds of action one profile can take toward another, such as messaging, blocking,
 * album access, gifts and reviews, and also exposes them as a Kotlin EnumEntries list.
 */
package com.evberio.android.app.dataremote.profile;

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

    public static EnumEntries<ProfileInteraction> getEntries() {
        return ENTRIES;
    }

    /**
     * Built once from values() when the class loads, so getEntries returns the same list in
     * declaration order on every call.
     */
    private static final EnumEntries<ProfileInteraction> ENTRIES = EnumEntriesKt.enumEntries(values());

}
