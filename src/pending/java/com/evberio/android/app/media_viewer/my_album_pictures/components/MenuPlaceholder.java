/*
 * Composes MenuKt.Menu with null for its first two arguments, 0 as change flags and 3 as the last
 * argument. The call is wrapped in the same skip check and optional tracing as the other menu
 * singletons. invoke unboxes the Integer flags and returns Unit.INSTANCE, which lets
 * MenuComposables hold this object as a Function2.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class MenuPlaceholder implements Function2 {
   public static final MenuPlaceholder INSTANCE = new MenuPlaceholder();

   public final void content(Composer $composer, int $changed) {
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1725143805, $changed, -1, "com.evberio.android.app.media_viewer.my_album_pictures.components.ComposableSingletons$MenuKt.lambda-4.<anonymous> (Menu.kt:67)");
         }

         MenuKt.Menu(null, null, $composer, 0, 3);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      content((Composer) composer, ((Number) changed).intValue());
      return Unit.INSTANCE;
   }
}
