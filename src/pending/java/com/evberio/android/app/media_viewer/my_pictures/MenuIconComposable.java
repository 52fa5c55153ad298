/*
 * A stateless singleton whose invoke passes the ic_more_vertical_icon drawable and the text menu
 * to the image call. MyPictureListItemComposables wraps this shared INSTANCE once.
 */
package com.evberio.android.app.media_viewer.my_pictures;

import M.c_2;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.evberio.android.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* Draws the menu icon of a picture list item. */
final class MenuIconComposable implements Function2<Composer, Integer, Unit> {
    public static final MenuIconComposable INSTANCE = new MenuIconComposable();

    MenuIconComposable() {
    }

    /**
     * Boxed entry point required by Function2; it unboxes changed and always returns Unit.
     */
    @Override
    public Unit invoke(Composer composer, Integer changed) {
        invoke(composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and composer.i() is true, composer.J() is
        // called and nothing else runs; for example changed = 6 has low bits 2, while changed = 1
        // does not.
        if ((changed & 3) == 2 && composer.i()) {
            composer.J();
            return;
        }
        if (ComposerKt.J()) {
            // The key -1887887759 matches the one MyPictureListItemComposables passes when
            // wrapping this instance.
            ComposerKt.S(-1887887759, changed, -1, "com.evberio.android.app.media_viewer.my_pictures.ComposableSingletons$MyPictureListItemKt.lambda-1.<anonymous> (MyPictureListItem.kt:90)");
        }
        ImageKt.a(c_2.c(R.drawable.ic_more_vertical_icon, composer, 6), "menu", null, null, null, 0.0f, null, composer, 48, 124);
        if (ComposerKt.J()) {
            ComposerKt.R();
        }
    }
}
