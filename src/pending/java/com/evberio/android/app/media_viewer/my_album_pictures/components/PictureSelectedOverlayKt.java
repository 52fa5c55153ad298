/*
 * Draws the checked-overlay drawable as a Compose Image inside a restart group. The drawing is
 * skipped when the modifier counts as unchanged and the composer allows skipping. After the group
 * ends, it registers a lambda so Compose can call the function again with the same modifier, flags
 * and defaults.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;

import com.evberio.android.app.R;

import kotlin.Unit;

public final class PictureSelectedOverlayKt {
   public static final void PictureSelectedOverlay(Modifier modifier, Composer $composer, final int $changed, final int $default) {
      Composer composer = $composer.startRestartGroup(515051379);
      // bit 1 of $default: modifier was not passed and takes its default
      int dirty = $changed;
      // A defaulted modifier adds 6 to dirty. Otherwise, if the caller left bits 6 clear, the
      // composer is asked and records 4 for changed or 2 for unchanged. With bit 0 of $changed
      // clear, 6 or 2 makes dirty & 3 equal 2, which allows skipping, while 4 leaves it 0.
      if (($default & 1) != 0) {
         dirty |= 6;
      } else if (($changed & 6) == 0) {
         dirty |= composer.changed(modifier) ? 4 : 2;
      }

      // The body draws when dirty & 3 is not 2, as after a changed modifier, or when the composer
      // is not skipping.
      if ((dirty & 3) != 2 || !composer.getSkipping()) {
         if (($default & 1) != 0) {
            // The default is substituted only on the drawing path; the restart lambda still
            // receives $default, so each rerun substitutes it again.
            modifier = Modifier.Companion;
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(515051379, dirty, -1, "com.evberio.android.app.media_viewer.my_album_pictures.components.PictureSelectedOverlay (PictureSelectedOverlay.kt:13)");
         }

         // The flags argument 48 | (dirty << 6 & 896) moves dirty's bits 1 to 3 up to bits 7 to 9.
         // A defaulted modifier with $changed 0 gives dirty 6, so 48 | 384 = 432.
         ImageKt.Image(
            PainterResources_androidKt.painterResource(R.drawable.ic_picture_overlay_checked_64, composer, 6),
            "",
            modifier,
            null,
            null,
            0.0F,
            null,
            composer,
            48 | (dirty << 6 & 896),
            120
         );
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

      ScopeUpdateScope scope = composer.endRestartGroup();
      // When endRestartGroup returns null, no restart lambda is registered.
      if (scope != null) {
         Modifier finalModifier = modifier;
         scope.updateScope((restartComposer, force) -> PictureSelectedOverlay$lambda$1(finalModifier, $changed, $default, restartComposer, force));
      }
   }

   private static final Unit PictureSelectedOverlay$lambda$1(Modifier $modifier, int $changed, int $default, Composer $composer, int force) {
      // The rerun passes the original $changed with 1 ORed in, through updateChangedFlags, and the
      // original $default.
      PictureSelectedOverlay($modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
      return Unit.INSTANCE;
   }
}
