/*
 * Callable that takes five arguments and returns a value of type R.
 */
package app.functional;

import unsigned.d_2;

public interface Function5<P1, P2, P3, P4, P5, R> extends d_2<R> {

    R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
