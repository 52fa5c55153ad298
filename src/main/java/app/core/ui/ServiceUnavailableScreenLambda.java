package app.core.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class ServiceUnavailableScreenLambda implements Function2 {
    public static final ServiceUnavailableScreenLambda INSTANCE = new ServiceUnavailableScreenLambda();

    ServiceUnavailableScreenLambda() {
    }

    /**
     * The body runs unless the low two bits of $changed are exactly 2 and composer.getSkipping() is true.
     * For example, $changed = 6 gives 6 & 3 = 2.
     */
    public final void invoke(Composer composer, int $changed) {
        if ((($changed & 3) ^ 2) != 0 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // 577531641 must stay equal to the key that ComposableSingletons passes to composableLambdaInstance
                // for screenContent.
                ComposerKt.traceEventStart(577531641, $changed, -1, "com.evberio.android.app.core.ui.ComposableSingletons$ServiceUnavailableActivityKt.lambda-1.<anonymous> (ServiceUnavailableActivity.kt:12)");
            }
            ServiceUnavailableScreenKt.ServiceUnavailableScreen(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
