package app.core.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import com.evberio.android.app.compose.ThemeKt;

final class ThemedServiceUnavailableScreenLambda implements Function2 {
    public static final ThemedServiceUnavailableScreenLambda INSTANCE = new ThemedServiceUnavailableScreenLambda();

    ThemedServiceUnavailableScreenLambda() {
    }

    public final void invoke(Composer composer, int $changed) {
        // This is the same skip rule as ServiceUnavailableScreenLambda: low bits equal to 2 together with composer.getSkipping()
        // route to composer.skipToGroupEnd() only.
        if ((($changed & 3) ^ 2) != 0 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // 93561686 must stay equal to the themedScreenContent key in ComposableSingletons.
                ComposerKt.traceEventStart(93561686, $changed, -1, "com.evberio.android.app.core.ui.ComposableSingletons$ServiceUnavailableActivityKt.lambda-2.<anonymous> (ServiceUnavailableActivity.kt:11)");
            }
            // The content is screenContent, fetched at call time, so this lambda depends on
            // ComposableSingletons being loaded.
            ThemeKt.RomeoTheme(false, ComposableSingletons.INSTANCE.getScreenContent(), composer, 48, 1);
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
