package com.evberio.android.app.content.model.profile.profiledata;

/**
 * an enum representing the different possible link states
 */
public enum LinkStatus {

    /**
     * Declaration order fixes ordinal() and compareTo(); reordering changes both.
     */
    PENDING,

    ACCEPTED,

    REJECTED
}
