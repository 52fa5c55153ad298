/*
 * Holds one wrapped MenuIconComposable instance, built when the class loads with key -1887887759.
 * getLambda1 returns that same object on every call.
 */
package com.evberio.android.app.media_viewer.my_pictures;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MyPictureListItemComposables {
    public static final MyPictureListItemComposables INSTANCE = new MyPictureListItemComposables();

    private static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.c(-1887887759, false, MenuIconComposable.INSTANCE);

    public final Function2<Composer, Integer, Unit> getLambda1() {
        return lambda1;
    }
}
