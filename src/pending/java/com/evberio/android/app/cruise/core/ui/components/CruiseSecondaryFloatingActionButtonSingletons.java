/*
 * Holds one shared composable lambda built once from ThreeDotsIconComposable.INSTANCE under the
 * key 1001993453, the same key the icon passes to its trace calls. getLambda1 returns it.
 */
package com.evberio.android.app.cruise.core.ui.components;

import androidx.compose.runtime.h_2;
import androidx.compose.runtime.internal.b_2;

import unsigned.s_2;

import app.functional.p_2;

public final class CruiseSecondaryFloatingActionButtonSingletons {
    public static final CruiseSecondaryFloatingActionButtonSingletons INSTANCE = new CruiseSecondaryFloatingActionButtonSingletons();

    private static p_2<h_2, Integer, s_2> lambda1 = (p_2<h_2, Integer, s_2>) (p_2) b_2.c(1001993453, false, ThreeDotsIconComposable.INSTANCE);

    public final p_2<h_2, Integer, s_2> getLambda1() {
        return lambda1;
    }
}
