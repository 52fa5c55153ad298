package com.evberio.android.app.media_viewer.picture_management.albums.data.model;

/**
 * an enum representing the different possible picture restrictions (or pictures unavailable reasons) of a user
 */
public enum PictureRestriction {
    /**
     * Declaration order fixes ordinal() and compareTo(); reordering changes both.
     */
    TOO_HOT, NON_PLUS, NOT_SHARED;
}
