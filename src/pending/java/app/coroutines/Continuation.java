/*
 * Declares a callback that holds a coroutine context and accepts a result.
 */
package app.coroutines;

public interface Continuation<T> {
    kotlin.coroutines.CoroutineContext getContext();

    void resumeWith(Object result);
}
