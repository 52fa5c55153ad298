package com.evberio.android.app.content.model.login;

/**
 * represents different types of supported credentials
 */
public enum CredentialType {
    /**
     * Declaration order fixes ordinal() and compareTo(); reordering changes both.
     */
    DEFAULT,
    FACEBOOK
}
