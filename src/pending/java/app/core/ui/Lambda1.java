package app.core.ui;

import androidx.compose.runtime.h_2;
import androidx.compose.runtime.j_2;

import unsigned.s_2;

import app.functional.p_2;

final class Lambda1 implements p_2 {
    public static final Lambda1 INSTANCE = new Lambda1();

    Lambda1() {
    }

    /**
     * The body runs unless the low two bits of $changed are exactly 2 and composer.i() is true.
     * For example, $changed = 6 gives 6 & 3 = 2.
     */
    public final void invoke(h_2 composer, int $changed) {
        if ((($changed & 3) ^ 2) != 0 || !composer.i()) {
            if (j_2.J()) {
                // 577531641 must stay equal to the key that ComposableSingletons passes to b_2.c
                // for lambda_1.
                j_2.S(577531641, $changed, -1, "com.evberio.android.app.core.ui.ComposableSingletons$ServiceUnavailableActivityKt.lambda-1.<anonymous> (ServiceUnavailableActivity.kt:12)");
            }
            ServiceUnavailableScreenKt.ServiceUnavailableScreen(composer, 0);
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
