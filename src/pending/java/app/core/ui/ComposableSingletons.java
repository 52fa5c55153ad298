package app.core.ui;

import androidx.compose.runtime.h_2;

import unsigned.s_2;

import app.functional.p_2;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();
    /**
     * Each lambda is built once per class load. Its integer key must match the key that the
     * lambda's own body passes to j_2.S.
     */
    private static p_2<h_2, Integer, s_2> lambda_1 = (p_2<h_2, Integer, s_2>) (p_2) androidx.compose.runtime.internal.b_2.c(577531641, false, Lambda1.INSTANCE);
    private static p_2<h_2, Integer, s_2> lambda_2 = (p_2<h_2, Integer, s_2>) (p_2) androidx.compose.runtime.internal.b_2.c(93561686, false, Lambda2.INSTANCE);

    /**
     * This returns the shared instance, so every caller gets the same object rather than a new
     * lambda.
     */
    public final p_2<h_2, Integer, s_2> getLambda_1() {
        return lambda_1;
    }

    public final p_2<h_2, Integer, s_2> getLambda_2() {
        return lambda_2;
    }
}
