/*
 * Declares ten plain constants, with no fields or methods of their own.
 */
package com.evberio.android.app.database.migration;

public enum MessageField {
    ATTACHMENT_SIZE,
    TEXT,
    DATE,
    LOCKED,
    SPAM,
    UNREAD,
    EXPIRES,
    TO_ID,
    FROM_ID,
    ID
}
