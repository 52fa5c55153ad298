/*
 * Supplies an empty composable body as one shared stateless instance for the list component,
 * wrapped once by RadarListComponentSingletons and driven through invoke.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import unsigned.Unit;

import app.functional.Function2;

/* compiled from: RadarListComponent.kt */
final class RadarListComponentLambda1 implements Function2 {

	public static final RadarListComponentLambda1 INSTANCE = new RadarListComponentLambda1();

	// Empty composable content: only reports trace events while tracing is active.
	public final void content(Composer composer, int i) {
		// The group is skipped only when (i & 3) == 2 and the composer reports skipping; for
		// example, i = 1 runs the body, which draws nothing and just brackets a trace event.
		if ((i & 3) != 2 || !composer.getSkipping()) {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(626010167, i, -1, "com.evberio.android.app.radar.ui.components.ComposableSingletons$RadarListComponentKt.lambda-1.<anonymous> (RadarListComponent.kt:50)");
			}
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
				return;
			}
			return;
		}
		composer.skipToGroupEnd();
	}

	@Override
	public Object invoke(Object p1, Object p2) {
		// Any Number works as p2 because it is read with intValue; the result is always
		// Unit.INSTANCE.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
