/*
 * Creates one composable lambda around RadarSmallGridItemLambda1.INSTANCE when the class
 * initializes, and getLambda1 returns that same object on every call.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.Unit;

import app.functional.Function2;

/* compiled from: RadarSmallGridItem.kt */
public final class RadarSmallGridItemSingletons {

	public static final RadarSmallGridItemSingletons INSTANCE = new RadarSmallGridItemSingletons();

	/**
	 * The key equals the trace key used by the wrapped lambda, and false is passed as the tracked
	 * flag.
	 */
	private static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt
			.composableLambdaInstance(307955184, false, RadarSmallGridItemLambda1.INSTANCE);

	public final Function2<Composer, Integer, Unit> getLambda1() {
		return lambda1;
	}
}
