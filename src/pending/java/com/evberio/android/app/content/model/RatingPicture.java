package com.evberio.android.app.content.model;

/**
 * an enum representing the possible rating categories of a picture
 */
public enum RatingPicture {
    /**
     * Declaration order fixes ordinal() and compareTo(); reordering changes both.
     */
    NEUTRAL, EROTIC, HARDCORE, ILLEGAL, UNPROCESSED, QUEUED, REJECTED, BLACKLISTED, DELETING, APP_SAFE
}
