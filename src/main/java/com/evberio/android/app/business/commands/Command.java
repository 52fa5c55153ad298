package com.evberio.android.app.business.commands;

/**
 * Written from its callers (the class stands in no tree): a command whose outcome is a Result
 * (OK or ERROR), run by the CommandExecutor for a CommandResultListener.
 */
public interface Command {

    Result execute();
}
