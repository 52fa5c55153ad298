/*
 * Wraps the Future in a j_2 and passes it, together with the cancellable, to o_2.c.
 */
package kotlinx.coroutines;

import java.util.concurrent.Future;

final class t0_2 {
    public static final void a(l_2<?> cancellable, Future<?> future) {
        o_2.c(cancellable, new j_2(future));
    }
}
