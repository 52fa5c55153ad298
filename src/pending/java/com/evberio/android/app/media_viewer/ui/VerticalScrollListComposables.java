/*
 * Builds one composable wrapper around VerticalScrollListReportIcon.INSTANCE with key 1190071401
 * when the class initializes. getComposable returns that same instance each time.
 */
package com.evberio.android.app.media_viewer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.s_2;

import app.functional.p_2;

/* compiled from: VerticalScrollList.kt */
public final class VerticalScrollListComposables {
    public static final VerticalScrollListComposables INSTANCE = new VerticalScrollListComposables();
    private static p_2<Composer, Integer, s_2> composable;

    public final p_2<Composer, Integer, s_2> getComposable() {
        return composable;
    }

    static {
        composable = (p_2<Composer, Integer, s_2>) (p_2) ComposableLambdaKt.composableLambdaInstance(1190071401, false, VerticalScrollListReportIcon.INSTANCE);
    }
}
