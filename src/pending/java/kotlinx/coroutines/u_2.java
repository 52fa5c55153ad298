/*
 * Extends K_2 with V, which takes a value, and a, which takes an exception.
 */
package kotlinx.coroutines;

public interface u_2<T> extends K_2<T> {
    boolean V(T value);

    boolean a(Throwable exception);
}
