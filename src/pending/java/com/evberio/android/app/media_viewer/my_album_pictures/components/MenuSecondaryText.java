/*
 * Renders a menu text line. It reads a string resource by numeric id and takes the bold body style
 * derived from the current MaterialTheme typography. It then passes both, with the white theme
 * colour, to TextKt.b, leaving the other arguments null, zero or false. It differs from
 * MenuTitleText only in its resource id and key.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;

import app.radar.compose.ThemeColors;
import app.radar.compose.TypographyKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class MenuSecondaryText implements Function2 {
   public static final MenuSecondaryText INSTANCE = new MenuSecondaryText();

   public final void content(Composer $composer, int $changed) {
      // When the low two bits of $changed are 2 and the composer is skipping, neither the string
      // nor the style is read.
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2031780092, $changed, -1, "com.evberio.android.app.media_viewer.my_album_pictures.components.ComposableSingletons$MenuKt.lambda-3.<anonymous> (Menu.kt:51)");
         }

         // The lookup runs inside composition on every non-skipped pass, so the text always
         // reflects the current resources.
         String title = StringResources_androidKt.stringResource(2132018092, $composer, 6);
         TextStyle style = TypographyKt.bodyBoldStyle(MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable));
         // Title, colour and style are the only values set; the trailing integers are passed
         // through unchanged.
         TextKt.b(
            title,
            null,
            ThemeColors.getColorWhite(),
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            style,
            $composer,
            384,
            0,
            65530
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
