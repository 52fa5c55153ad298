/*
 * Supplies an empty composable body as one shared stateless instance for the small grid item,
 * wrapped once by RadarSmallGridItemSingletons and driven through invoke.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import unsigned.Unit;

import app.functional.Function2;

/* compiled from: RadarSmallGridItem.kt */
final class RadarSmallGridItemLambda1 implements Function2 {

	public static final RadarSmallGridItemLambda1 INSTANCE = new RadarSmallGridItemLambda1();

	// Empty composable content: only reports trace events while tracing is active.
	public final void content(Composer composer, int i) {
		// Skips only when (i & 3) equals 2 and the composer reports skipping; with i = 0 the body
		// runs, yet it only starts and ends a trace event when tracing is on.
		if ((i & 3) != 2 || !composer.getSkipping()) {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(307955184, i, -1,
						"com.evberio.android.app.radar.ui.components.ComposableSingletons$RadarSmallGridItemKt.lambda-1.<anonymous> (RadarSmallGridItem.kt:74)");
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
		// p2 may be any Number since only intValue is used; the return value is always
		// Unit.INSTANCE.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
