package com.evberio.android.app.core;

/**
 * A unit of work that yields a result,
 * as BackendCommand implements it and the business CommandExecutor runs it.
 */
public interface Command<T> {

    T execute() throws Exception;
}
