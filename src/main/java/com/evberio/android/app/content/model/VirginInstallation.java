package com.evberio.android.app.content.model;

/**
 * Model class for storing the state of a virgin installation for a specific user.
 * An installation is valid for that user within a week of its creation.
 */
public class VirginInstallation {

    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which fits in an int.
     */
    private static final int WEEK = 1000 * 60 * 60 * 24 * 7;

    private String mUserId;
    private long mTimeCreated;

    private boolean isSameUser(String userId) {
        // A null stored user id never matches.
        return mUserId != null && mUserId.equals(userId);
    }

    private boolean isExpired(long timeNow) {
        // Strict comparison, so an installation exactly one week old is still valid.
        return timeNow - mTimeCreated > WEEK;
    }

    public boolean isValidNow(String userId) {
        return isValidAt(userId, System.currentTimeMillis());
    }

    public boolean isValidAt(String userId, long timeNow) {
        return isSameUser(userId) && !isExpired(timeNow);
    }
}
