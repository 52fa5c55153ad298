package com.evberio.android.app.business;

import com.evberio.android.app.core.Command;

/**
 * One command handed to the
 * CommandExecutor, given back to its ResponseCallback with the result.
 */
public class BusinessRequest<T> {

    private final Command<T> command;

    public BusinessRequest(Command<T> command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return String.valueOf(command);
    }
}
