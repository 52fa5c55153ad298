package com.evberio.android.app.business.commands;

/**
 * A command whose outcome is a Result
 * (OK or ERROR), run by the CommandExecutor for a CommandResultListener.
 */
public interface Command {

    Result execute();
}
