/*
 * Stateless composable body used through its single INSTANCE; invoke unboxes the change mask and
 * runs content, which only emits trace events or skips.
 */
package cruise.list.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import unsigned.s_2;

import app.functional.p_2;

/* compiled from: CruiseListItem.kt */
final class CruiseListItemLambda1 implements p_2 {
    public static final CruiseListItemLambda1 INSTANCE = new CruiseListItemLambda1();

    CruiseListItemLambda1() {
    }

    public final void content(Composer composer, int changed) {
        // The body is skipped only when the low two bits of changed equal 2 and the composer is
        // skipping. For example, changed = 6 gives 6 & 3 = 2 and may skip, while changed = 3 gives
        // 3 and always runs.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            // The lambda emits no content of its own, only the trace events.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1123861963, changed, -1, "com.evberio.android.app.cruise.core.ui.components.grids.list.ComposableSingletons$CruiseListItemKt.lambda-1.<anonymous> (CruiseListItem.kt:123)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Accepts any Number as the mask, unboxing it with intValue.
        content((Composer) composer, ((Number) changed).intValue());
        return s_2.a;
    }
}
