/*
 * Supplies a coroutine executor and a plain executor. By default, getDispatcher builds a new
 * dispatcher from the coroutine executor through ExecutorsKt.a on every call, and
 * runOnCoroutineExecutor sends commands to that same executor.
 */
package taskexecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public interface DispatcherProvider {
    CoroutineExecutor getCoroutineExecutor();

    Executor getExecutor();

    default CoroutineDispatcher getDispatcher() {
        return ExecutorsKt.a(getCoroutineExecutor());
    }

    default void runOnCoroutineExecutor(Runnable command) {
        getCoroutineExecutor().execute(command);
    }
}
