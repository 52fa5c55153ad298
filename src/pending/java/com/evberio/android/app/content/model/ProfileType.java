package com.evberio.android.app.content.model;

/**
 * a tiny enum representing the profile types available
 */
public enum ProfileType {

    /**
     * Declaration order fixes ordinal() and compareTo(); reordering changes both.
     */
    ROMEO,

    ESCORT,

    CLUB;

}
