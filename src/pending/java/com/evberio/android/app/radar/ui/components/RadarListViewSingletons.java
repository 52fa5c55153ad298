/*
 * Holds a single composable lambda around RadarListViewLambda1.INSTANCE, created during class
 * initialization and returned unchanged by getLambda1.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.Unit;

import app.functional.Function2;

/* compiled from: RadarListView.kt */
public final class RadarListViewSingletons {

	public static final RadarListViewSingletons INSTANCE = new RadarListViewSingletons();

	/**
	 * The key matches the one in the wrapped lambda's trace event; the false argument is the
	 * tracked flag.
	 */
	private static Function2<Composer, Integer, Unit> lambda1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt
			.composableLambdaInstance(34219236, false, RadarListViewLambda1.INSTANCE);

	public final Function2<Composer, Integer, Unit> getLambda1() {
		return lambda1;
	}
}
