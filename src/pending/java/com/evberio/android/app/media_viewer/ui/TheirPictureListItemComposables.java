/*
 * Builds one composable wrapper around TheirPictureListItemReportIcon.INSTANCE when the class
 * initializes. getComposable returns that same instance on every call. Its key, -2139082401, is
 * the same id the icon passes to traceEventStart.
 */
package com.evberio.android.app.media_viewer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.s_2;

import app.functional.p_2;

/* compiled from: TheirPictureListItem.kt */
public final class TheirPictureListItemComposables {
    public static final TheirPictureListItemComposables INSTANCE = new TheirPictureListItemComposables();
    private static p_2<Composer, Integer, s_2> composable;

    public final p_2<Composer, Integer, s_2> getComposable() {
        return composable;
    }

    static {
        composable = (p_2<Composer, Integer, s_2>) (p_2) ComposableLambdaKt.composableLambdaInstance(-2139082401, false, TheirPictureListItemReportIcon.INSTANCE);
    }
}
