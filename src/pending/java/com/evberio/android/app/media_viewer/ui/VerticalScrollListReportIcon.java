/*
 * Draws the report-picture icon with the description "Report picture button" as a parameterless
 * composable body. Its shared INSTANCE is what VerticalScrollListComposables wraps.
 */
package com.evberio.android.app.media_viewer.ui;

import M.c_2;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.v0_2;

import unsigned.s_2;

import app.functional.p_2;

final class VerticalScrollListReportIcon implements p_2 {
    public static final VerticalScrollListReportIcon INSTANCE = new VerticalScrollListReportIcon();

    VerticalScrollListReportIcon() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return s_2.a;
    }

    public final void Content(Composer $composer, int $changed) {
        // The body is skipped only when the low two bits of $changed are 2 and the composer
        // reports skipping. For example, 6 & 3 is 2, so it skips while skipping, but 4 & 3 is 0,
        // so it draws.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1190071401, $changed, -1, "com.evberio.android.app.media_viewer.ui.ComposableSingletons$VerticalScrollListKt.lambda-1.<anonymous> (VerticalScrollList.kt:84)");
            }
            IconKt.a(c_2.c(2131231205, $composer, 6), "Report picture button", null, v0_2.b.e(), $composer, 3120, 4);
            // Closes the trace only when tracing is active, pairing with the guarded
            // traceEventStart.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        $composer.skipToGroupEnd();
    }
}
