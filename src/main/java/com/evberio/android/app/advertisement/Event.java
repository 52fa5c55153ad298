/*
 * Lists five named app events; the enum has no fields or logic.
 */
package com.evberio.android.app.advertisement;

public enum Event {
    LOG_OUT,
    PROFILE_BLOCKED_UNBLOCKED,
    PROFILE_SAVED,
    PROFILES_SCROLLED,
    PROFILE_CLOSED
}
