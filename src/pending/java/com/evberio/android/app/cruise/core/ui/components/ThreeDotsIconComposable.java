/*
 * Draws the ic_more_horiz_white_24dp drawable as an icon with the content description "three
 * dots", tinted with ThemeColors.getColorAzure(). When the low two bits of changed equal 2 and
 * composer.i() holds, it calls composer.J() and returns without drawing. The drawing is wrapped in
 * j_2.S and j_2.R calls, made only when j_2.J() is true. The boxed invoke unwraps the Integer,
 * runs the drawing and returns s_2.a.
 */
package com.evberio.android.app.cruise.core.ui.components;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.j_2;

import com.evberio.android.app.R;

import unsigned.s_2;

import app.functional.p_2;

import M.c_2;

import app.radar.compose.ThemeColors;

final class ThreeDotsIconComposable implements p_2<h_2, Integer, s_2> {
    public static final ThreeDotsIconComposable INSTANCE = new ThreeDotsIconComposable();

    ThreeDotsIconComposable() {
    }

    @Override
    public s_2 invoke(h_2 composer, Integer changed) {
        invoke(composer, changed.intValue());
        return s_2.a;
    }

    public final void invoke(h_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.i()) {
            composer.J();
            return;
        }
        if (j_2.J()) {
            j_2.S(1001993453, changed, -1, "com.evberio.android.app.cruise.core.ui.components.ComposableSingletons$CruiseSecondaryFloatingActionButtonKt.lambda-1.<anonymous> (CruiseSecondaryFloatingActionButton.kt:16)");
        }
        IconKt.a(c_2.c(R.drawable.ic_more_horiz_white_24dp, composer, 6), "three dots", null, ThemeColors.getColorAzure(), composer, 3120, 4);
        if (j_2.J()) {
            j_2.R();
        }
    }
}
