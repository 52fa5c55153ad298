/*
 * Builds five shared q_2 values once, in the static initializer. Four of them come from handing a
 * Callable supplier to a method of a7.a_2, and one comes directly from a static call. Each
 * supplier returns the INSTANCE of its own nested holder class. The JVM's class initialization
 * therefore builds each holder's object once, on the first call(), even across threads. The two
 * public getters pass the stored field through another a7.a_2 call on every request instead of
 * returning it directly.
 */
package app.rx;

import R6.q_2;

import java.util.concurrent.Callable;

public final class RxSchedulers {
    static final q_2 singleScheduler;

    static final q_2 computationScheduler;

    static final q_2 ioScheduler;

    static final q_2 trampolineScheduler;

    static final q_2 newThreadScheduler;

    /**
     * The result comes from a7.a_2.p applied to the stored field on each call, so callers may not
     * get the raw field itself.
     */
    public static q_2 getComputationScheduler() {
        return a7.a_2.p(computationScheduler);
    }

    public static q_2 getIoScheduler() {
        return a7.a_2.r(ioScheduler);
    }

    /**
     * The holder class is initialized only when INSTANCE is first read, which delays creating the
     * object until the supplier runs.
     */
    static final class ComputationHolder {
        static final q_2 INSTANCE;

        static  {
            INSTANCE = new io.reactivex.internal.schedulers.a_2();
        }
    }

    static final class ComputationSupplier implements Callable<q_2> {
        ComputationSupplier() {
        }

        public final q_2 call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class IoHolder {
        static final q_2 INSTANCE;

        static  {
            INSTANCE = new io.reactivex.internal.schedulers.b_2();
        }
    }

    static final class IoSupplier implements Callable<q_2> {
        IoSupplier() {
        }

        public final q_2 call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class NewThreadHolder {
        static final q_2 INSTANCE;

        static  {
            INSTANCE = new io.reactivex.internal.schedulers.c_2();
        }
    }

    static final class NewThreadSupplier implements Callable<q_2> {
        NewThreadSupplier() {
        }

        public final q_2 call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class SingleHolder {
        static final q_2 INSTANCE;

        static  {
            INSTANCE = new io.reactivex.internal.schedulers.f_2();
        }
    }

    static final class SingleSupplier implements Callable<q_2> {
        SingleSupplier() {
        }

        public final q_2 call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static {
        // Each a7.a_2 call receives a supplier rather than an instance, so no holder class is
        // loaded until that supplier's call() is invoked.
        singleScheduler = a7.a_2.h(new SingleSupplier());
        computationScheduler = a7.a_2.e(new ComputationSupplier());
        ioScheduler = a7.a_2.f(new IoSupplier());
        // Unlike the other four, this value is taken straight from a static method, with no
        // supplier and no a7.a_2 wrapper.
        trampolineScheduler = io.reactivex.internal.schedulers.g_2.d();
        newThreadScheduler = a7.a_2.g(new NewThreadSupplier());
    }
}
