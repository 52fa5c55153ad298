/*
 * Keeps the block, bound to this instance by a_2.b, in f; G0 starts it through
 * CoroutineLauncher.startCancellable with this instance as the second argument. false is passed to
 * L_2's constructor.
 */
package kotlinx.coroutines;

import callbacks.Resumable;

import core.NoResult;

import functions.BinaryFunction;

import kotlin.coroutines.CoroutineContext;

import launch.CoroutineLauncher;

final class w0_2<T> extends L_2<T> {
    private final Resumable<NoResult> f;

    public w0_2(CoroutineContext parentContext, BinaryFunction<? super F_2, ? super Resumable<? super T>, ? extends Object> block) {
        super(parentContext, false);
        this.f = kotlin.coroutines.intrinsics.a_2.b(block, this, this);
    }

    @Override
    protected void G0() {
        CoroutineLauncher.startCancellable(this.f, this);
    }
}
