/*
 * Supplies an empty composable body as one shared stateless instance, which the grid-item
 * singletons class wraps and invoke drives with a Composer and an integer flag.
 */
package com.evberio.android.app.radar.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import unsigned.Unit;

import app.functional.Function2;

/* compiled from: RadarBigGridItem.kt */
final class RadarBigGridItemLambda1 implements Function2 {

	public static final RadarBigGridItemLambda1 INSTANCE = new RadarBigGridItemLambda1();

	// Empty composable content: only reports trace events while tracing is active.
	public final void content(Composer composer, int i) {
		// Skips only when the low two bits of i equal 2 and the composer is skipping: i = 2 while
		// skipping skips, while i = 3 runs the body, which draws nothing and only opens and closes
		// a trace event.
		if ((i & 3) != 2 || !composer.getSkipping()) {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(-26494651, i, -1, "com.evberio.android.app.radar.ui.components.ComposableSingletons$RadarBigGridItemKt.lambda-1.<anonymous> (RadarBigGridItem.kt:89)");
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
		// Accepts any Number for p2 and always returns Unit.INSTANCE.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
