/*
 * A Job with one more method, a, which takes a Throwable and returns a boolean.
 */
package kotlinx.coroutines;

public interface x_2 extends Job {
    boolean a(Throwable exception);
}
