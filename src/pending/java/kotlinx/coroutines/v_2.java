/*
 * Implements u_2 on JobSupport, passing true to the super constructor and the parent to r0. V
 * hands the value to x0, a wraps the exception in a z_2 first, z returns A's result after calling
 * a_2.f, e casts a0's result to T, and f0 is always true.
 */
package kotlinx.coroutines;

import callbacks.Resumable;

final class v_2<T> extends JobSupport implements u_2<T> {
    public v_2(Job parent) {
        super(true);
        r0(parent);
    }

    @Override
    public boolean V(T value) {
        return x0(value);
    }

    @Override
    public boolean a(Throwable exception) {
        return x0(new z_2(exception, false, 2, null));
    }

    @Override
    public boolean f0() {
        return true;
    }

    @Override
    public Object z(Resumable<? super T> continuation) {
        Object result = A((Resumable) continuation);
        kotlin.coroutines.intrinsics.a_2.f();
        return result;
    }

    @Override
    public T e() {
        return (T) a0();
    }
}
