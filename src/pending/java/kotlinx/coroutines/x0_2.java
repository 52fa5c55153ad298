/*
 * Keeps the block, bound to this instance by a_2.b, in f; G0 starts it through
 * CoroutineLauncher.startCancellable with this instance as the second argument. false is passed to
 * H0_2's constructor.
 */
package kotlinx.coroutines;

import callbacks.Resumable;

import core.NoResult;

import functions.BinaryFunction;

import kotlin.coroutines.CoroutineContext;

import launch.CoroutineLauncher;

final class x0_2 extends H0_2 {
    private final Resumable<NoResult> f;

    public x0_2(CoroutineContext parentContext, BinaryFunction<? super F_2, ? super Resumable<? super NoResult>, ? extends Object> block) {
        super(parentContext, false);
        this.f = kotlin.coroutines.intrinsics.a_2.b(block, this, this);
    }

    @Override
    protected void G0() {
        CoroutineLauncher.startCancellable(this.f, this);
    }
}
