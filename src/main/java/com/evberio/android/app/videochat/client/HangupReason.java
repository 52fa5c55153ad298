/*
 * Translates hangup codes into reasons and flags which reasons count as errors; codes 4001 and
 * 4002 stand apart from the small codes 0 to 7.
 */
package com.evberio.android.app.videochat.client;

public enum HangupReason {
    USER_ENDED_CALL(4001, false),
    USER_IS_BUSY(4002, false),

    REJECT(0, false),
    IN_ANOTHER_CALL(1, false),
    DO_NOT_DISTURB_MODE(2, false),
    INCOMPATIBLE_VERSIONS(3, true),
    ERROR(4, true),
    CONNECTION_FAILED(5, true),
    NO_ANSWER(6, false),
    RING_TIMEOUT(7, false),
    UNKNOWN(-1, true);

    /**
     * True only for INCOMPATIBLE_VERSIONS, ERROR, CONNECTION_FAILED and UNKNOWN.
     */
    private final boolean isError;
    private final int code;

    HangupReason(int code, boolean isError) {
        this.isError = isError;
        this.code = code;
    }

    /**
     * Each code is unique, so at most one constant matches; an unlisted code such as 8 returns
     * UNKNOWN, which is flagged as an error.
     */
    public static HangupReason getReasonForCode(int code) {
        HangupReason foundReason = UNKNOWN;
        for (HangupReason hangupReason : values()) {
            if (hangupReason.code == code) {
                foundReason = hangupReason;
            }
        }
        return foundReason;
    }

    public boolean isError() {
        return isError;
    }
}
