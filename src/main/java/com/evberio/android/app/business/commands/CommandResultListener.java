package com.evberio.android.app.business.commands;

/**
 * Written from its callers (the class stands in no tree): told on the main thread when a Command
 * run by the CommandExecutor has finished.
 */
public interface CommandResultListener {

    void onCommandFinished(Command command, Result result);
}
