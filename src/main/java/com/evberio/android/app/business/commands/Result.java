package com.evberio.android.app.business.commands;

/**
 * The outcome of a Command, as
 * CommandResultListener receives it.
 */
public class Result {

    public enum Status {
        OK, ERROR
    }

    public final Status status;

    /**
     * The failure when status is ERROR, else null.
     */
    public final Throwable error;

    public Result(Status status, Throwable error) {
        this.status = status;
        this.error = error;
    }
}
