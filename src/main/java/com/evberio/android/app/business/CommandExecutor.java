package com.evberio.android.app.business;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evberio.android.app.business.commands.CommandResultListener;
import com.evberio.android.app.business.commands.Result;
import com.evberio.android.app.core.Command;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs commands off the main thread and
 * reports their outcome on the main thread. execute(..., null) runs a command without anyone
 * waiting for it; cancelAll cancels every command not finished yet.
 */
public final class CommandExecutor {

    private static CommandExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Future<?>> running = ConcurrentHashMap.newKeySet();

    private CommandExecutor() {
    }

    public static synchronized CommandExecutor getInstance() {
        if (instance == null) {
            instance = new CommandExecutor();
        }
        return instance;
    }

    /**
     * Runs the command; the callback, if any, gets onSuccess with its result or onError with its
     * failure. Nothing is reported for a command cancelled before it finished.
     */
    public <T> Future<T> execute(final Command<T> command, final ResponseCallback<T> callback) {
        final BusinessRequest<T> request = new BusinessRequest<>(command);
        final Future<?>[] self = new Future<?>[1];
        Future<T> future = executor.submit(() -> {
            try {
                final T result = command.execute();
                report(self, () -> {
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                });
                return result;
            } catch (final Exception e) {
                report(self, () -> {
                    if (callback != null) {
                        callback.onError(request, e);
                    }
                });
                throw e;
            }
        });
        self[0] = future;
        running.add(future);
        return future;
    }

    /**
     * Runs a command of the Result kind and hands its Result to the listener, if any.
     */
    public Future<?> execute(final com.evberio.android.app.business.commands.Command command,
            final CommandResultListener listener) {
        final Future<?>[] self = new Future<?>[1];
        Future<?> future = executor.submit(() -> {
            Result result;
            try {
                result = command.execute();
            } catch (RuntimeException e) {
                result = new Result(Result.Status.ERROR, e);
            }
            final Result outcome = result;
            report(self, () -> {
                if (listener != null) {
                    listener.onCommandFinished(command, outcome);
                }
            });
        });
        self[0] = future;
        running.add(future);
        return future;
    }

    private void report(final Future<?>[] holder, final Runnable callback) {
        mainHandler.post(() -> {
            final Future<?> future = holder[0];
            if (future != null) {
                running.remove(future);
                if (future.isCancelled()) {
                    return;
                }
            }
            callback.run();
        });
    }

    /**
     * Cancels every command that has not finished; their callbacks are not called.
     */
    public void cancelAll() {
        Iterator<Future<?>> it = running.iterator();
        while (it.hasNext()) {
            it.next().cancel(true);
            it.remove();
        }
    }

    /**
     * Cancels the given request when a dialog is cancelled.
     */
    public static class FutureCanceler<T> implements DialogInterface.OnCancelListener {

        private final Future<T> future;

        public FutureCanceler(Future<T> future) {
            this.future = future;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (future != null) {
                future.cancel(true);
            }
        }
    }
}
