/*
 * Creates u_2 instances: a builds a v_2 under the given job, b drops the job when bit 0 of mask is
 * set, and c completes a u_2 from a Result, through a on failure and V otherwise.
 */
package kotlinx.coroutines;

import kotlin.Result;

public final class w_2 {
    public static final <T> u_2<T> a(Job job) {
        return new v_2<>(job);
    }

    public static u_2 b(Job job, int mask, Object marker) {
        if ((mask & 1) != 0) {
            job = null;
        }
        return a(job);
    }

    public static final <T> boolean c(u_2<T> deferred, Object result) {
        Throwable error = Result.exceptionOrNull_impl(result);
        return error == null ? deferred.V((T) result) : deferred.a(error);
    }
}
