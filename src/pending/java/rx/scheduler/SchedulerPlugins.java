/*
 * Wraps scheduler creation and decoration with optional hook functions held in two volatile
 * fields. initScheduler either runs a Callable directly or passes it to the init hook.
 * decorateScheduler returns its input, or the schedule hook's result when a hook is set. The
 * helpers rethrow any failure through Exceptions.propagate.
 */
package rx.scheduler;

import R6.q_2;

import V6.f_2;

import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

public final class SchedulerPlugins {
    private static volatile f_2<Callable<q_2>, q_2> onInitHandler;
    private static volatile f_2<q_2, q_2> onScheduleHandler;

    /**
     * Exceptions.propagate rethrows RuntimeException and Error as they are and wraps checked
     * exceptions in RuntimeException.
     */
    static <T, R> R applyHandler(f_2<T, R> handler, T value) {
        try {
            return handler.apply(value);
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    static q_2 callInitializer(Callable<q_2> callable) {
        try {
            q_2 scheduler = callable.call();
            if (scheduler != null) {
                return scheduler;
            }
            // This NullPointerException is thrown inside the try, and propagate rethrows it
            // unchanged.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    static q_2 initWithHandler(f_2<Callable<q_2>, q_2> handler, Callable<q_2> callable) {
        // A null from the init hook is rejected the same way as a null from the Callable.
        q_2 scheduler = applyHandler(handler, callable);
        if (scheduler != null) {
            return scheduler;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    public static q_2 initScheduler(Callable<q_2> callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile field is read once into a local, so the null check and the call see the
        // same hook.
        f_2<Callable<q_2>, q_2> handler = onInitHandler;
        return handler == null ? callInitializer(callable) : initWithHandler(handler, callable);
    }

    public static q_2 decorateScheduler(q_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        f_2<q_2, q_2> handler = onScheduleHandler;
        return handler == null ? scheduler : (q_2) applyHandler(handler, scheduler);
    }
}
