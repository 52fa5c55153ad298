package app.core.ui;

import androidx.compose.runtime.h_2;
import androidx.compose.runtime.j_2;

import unsigned.s_2;

import app.functional.p_2;

import app.radar.compose.ThemeKt;

final class Lambda2 implements p_2 {
    public static final Lambda2 INSTANCE = new Lambda2();

    Lambda2() {
    }

    public final void invoke(h_2 composer, int $changed) {
        // This is the same skip rule as Lambda1: low bits equal to 2 together with composer.i()
        // route to composer.J() only.
        if ((($changed & 3) ^ 2) != 0 || !composer.i()) {
            if (j_2.J()) {
                // 93561686 must stay equal to the lambda_2 key in ComposableSingletons.
                j_2.S(93561686, $changed, -1, "com.evberio.android.app.core.ui.ComposableSingletons$ServiceUnavailableActivityKt.lambda-2.<anonymous> (ServiceUnavailableActivity.kt:11)");
            }
            // The content is lambda_1, fetched at call time, so this lambda depends on
            // ComposableSingletons being loaded.
            ThemeKt.RomeoTheme(false, ComposableSingletons.INSTANCE.getLambda_1(), composer, 48, 1);
            if (j_2.J()) {
                j_2.R();
                return;
            }
            return;
        }
        composer.J();
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((h_2) composer, ((Number) changed).intValue());
        return s_2.a;
    }
}
