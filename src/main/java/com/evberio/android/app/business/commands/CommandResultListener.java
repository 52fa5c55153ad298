package com.evberio.android.app.business.commands;

/**
 * Told on the main thread when a Command
 * run by the CommandExecutor has finished.
 */
public interface CommandResultListener {

    void onCommandFinished(Command command, Result result);
}
