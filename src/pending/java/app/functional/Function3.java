/*
 * Callable that takes three arguments and returns a value of type R.
 */
package app.functional;

import unsigned.d_2;

public interface Function3<P1, P2, P3, R> extends d_2<R> {

    R invoke(P1 p1, P2 p2, P3 p3);
}
