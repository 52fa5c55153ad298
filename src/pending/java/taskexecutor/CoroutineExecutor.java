/*
 * An Executor that also reports, through isDispatchNeeded, whether dispatch is needed.
 */
package taskexecutor;

import java.util.concurrent.Executor;

public interface CoroutineExecutor extends Executor {
    boolean isDispatchNeeded();
}
