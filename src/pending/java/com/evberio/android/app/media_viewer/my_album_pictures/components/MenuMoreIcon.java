/*
 * Draws the more-menu icon. Unless Compose allows skipping, it loads the ic_more_fill_48 drawable
 * and passes it, the text "More menu" and the azure theme colour to IconKt.a. invoke adapts the
 * generic Function2 call to content by unboxing the change flags.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import app.radar.compose.ThemeColors;

import com.evberio.android.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class MenuMoreIcon implements Function2 {
   public static final MenuMoreIcon INSTANCE = new MenuMoreIcon();

   public final void content(Composer $composer, int $changed) {
      // The body is skipped only when the low two bits of $changed equal 2 and the composer is
      // skipping; any other pattern draws.
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         // traceEventEnd is guarded by the same check, so start and end stay paired; the key
         // matches the one MenuComposables registers.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1254886301, $changed, -1, "com.evberio.android.app.media_viewer.my_album_pictures.components.ComposableSingletons$MenuKt.lambda-1.<anonymous> (Menu.kt:32)");
         }

         IconKt.a(
            PainterResources_androidKt.painterResource(R.drawable.ic_more_fill_48, $composer, 6), "More menu", null, ThemeColors.getColorAzure(), $composer, 3120, 4
         );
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
