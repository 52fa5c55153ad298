/*
 * Maps numeric or textual error reasons onto a fixed set of error types, and falls back to UNKNOWN
 * when nothing matches.
 */
package com.evberio.android.app.videochat.client;

public enum ErrorType {
    MISSING_PERMISSIONS(-1),
    INCOMPATIBLE_VERSIONS(-1),
    ERROR(-1),
    CONNECTION_FAILED(-1),
    SERVICE_UNAVAILABLE(502),
    UNKNOWN(-1),
    NO_LOCAL_STREAM(1);

    private final int code;

    ErrorType(int code) {
        this.code = code;
    }

    /**
     * The loop never breaks, so the last matching constant wins: code -1 is shared by five
     * constants and yields UNKNOWN, 502 yields SERVICE_UNAVAILABLE, and 7 yields UNKNOWN.
     */
    public static ErrorType getErrorForCode(int code) {
        ErrorType foundReason = UNKNOWN;
        for (ErrorType errorType : values()) {
            if (errorType.code == code) {
                foundReason = errorType;
            }
        }
        return foundReason;
    }

    /**
     * Matches the exact, case-sensitive constant name, so null or "error" gives UNKNOWN.
     */
    public static ErrorType getErrorForString(String reason) {
        ErrorType foundReason = UNKNOWN;
        for (ErrorType errorType : values()) {
            if (errorType.name().equals(reason)) {
                foundReason = errorType;
            }
        }
        return foundReason;
    }
}
