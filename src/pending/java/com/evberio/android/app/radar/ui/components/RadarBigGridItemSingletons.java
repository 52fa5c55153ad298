/*
 * Creates one composable lambda around RadarBigGridItemLambda1.INSTANCE when the class is
 * initialized, and getLambda1 returns that same instance on every call.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.Unit;

import app.functional.Function2;

/* compiled from: RadarBigGridItem.kt */
public final class RadarBigGridItemSingletons {

	public static final RadarBigGridItemSingletons INSTANCE = new RadarBigGridItemSingletons();

	/**
	 * The key equals the one in that lambda's trace event; false is the tracked flag of
	 * composableLambdaInstance.
	 */
	private static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt
			.composableLambdaInstance(-26494651, false, RadarBigGridItemLambda1.INSTANCE);

	public final Function2<Composer, Integer, Unit> getLambda1() {
		return lambda1;
	}
}
