/*
 * Provides two executors: getExecutor posts commands to the main thread, while
 * getCoroutineExecutor returns a DelegatingExecutor wrapping the executor passed to the
 * constructor. The dispatcher is built once from that DelegatingExecutor and then cached, unlike
 * the interface default, which builds a new one on every call.
 */
package taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import executors.DelegatingExecutor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public class MainThreadDispatcher implements DispatcherProvider {
    private final DelegatingExecutor executor;
    private final CoroutineDispatcher dispatcher;

    /**
     * The main looper is passed explicitly, so creating this Handler needs no looper on the
     * constructing thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    // Posts every command to the main looper.
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            MainThreadDispatcher.this.handler.post(command);
        }
    };

    public MainThreadDispatcher(Executor backgroundExecutor) {
        DelegatingExecutor coroutineExecutor = new DelegatingExecutor(backgroundExecutor);
        this.executor = coroutineExecutor;
        // The dispatcher wraps the same DelegatingExecutor that getCoroutineExecutor returns, so
        // dispatched work and runOnCoroutineExecutor share one executor.
        this.dispatcher = ExecutorsKt.a(coroutineExecutor);
    }

    @Override
    public DelegatingExecutor getCoroutineExecutor() {
        return this.executor;
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public Executor getExecutor() {
        return this.mainExecutor;
    }
}
