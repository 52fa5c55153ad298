/*
 * Static entry points that each forward their arguments unchanged to one other method and return
 * its result, if it has one. Each method except h goes to JobKt__JobKt, while h goes to t0_2.a.
 * The overloads taking mask and marker pass both values through untouched. No method here holds
 * state or checks its arguments.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import callbacks.Resumable;

import core.NoResult;

import kotlin.coroutines.CoroutineContext;

public final class JobKt {
    public static final void d(Job job, String message, Throwable cause) {
        JobKt__JobKt.d(job, message, cause);
    }

    public static final void c(CoroutineContext context, CancellationException cause) {
        JobKt__JobKt.c(context, cause);
    }

    public static final x_2 a(Job parent) {
        return JobKt__JobKt.a(parent);
    }

    public static x_2 b(Job parent, int mask, Object marker) {
        return JobKt__JobKt.b(parent, mask, marker);
    }

    public static final Object g(Job job, Resumable<? super NoResult> continuation) {
        return JobKt__JobKt.g(job, continuation);
    }

    /**
     * This is the only method that forwards to t0_2 rather than JobKt__JobKt.
     */
    public static final void h(l_2<?> cancellable, Future<?> future) {
        t0_2.a(cancellable, future);
    }

    /**
     * From here on, the target's name is one letter behind this method's: i calls h, j calls i,
     * and so on up to o calling n.
     */
    public static final W_2 i(Job job, W_2 handle) {
        return JobKt__JobKt.h(job, handle);
    }

    public static final void j(CoroutineContext context) {
        JobKt__JobKt.i(context);
    }

    public static final void k(Job job) {
        JobKt__JobKt.j(job);
    }

    public static void f(Job job, String message, Throwable cause, int mask, Object marker) {
        JobKt__JobKt.f(job, message, cause, mask, marker);
    }

    public static final Job l(CoroutineContext context) {
        return JobKt__JobKt.k(context);
    }

    public static final W_2 m(Job job, boolean invokeImmediately, boolean onCancelling, m0_2 handler) {
        return JobKt__JobKt.l(job, invokeImmediately, onCancelling, handler);
    }

    public static final boolean o(CoroutineContext context) {
        return JobKt__JobKt.n(context);
    }

    public static void e(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        JobKt__JobKt.e(context, cause, mask, marker);
    }

    public static W_2 n(Job job, boolean invokeImmediately, boolean onCancelling, m0_2 handler, int mask, Object marker) {
        return JobKt__JobKt.m(job, invokeImmediately, onCancelling, handler, mask, marker);
    }
}
