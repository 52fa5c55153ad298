/*
 * Draws a radio button tinted with the theme's navy color, passing the selected flag and click
 * callback to RadioButtonKt.a. DsRadioButton follows the Compose change-flag scheme: it folds
 * per-parameter bits into $dirty, may skip its body when nothing changed, and registers
 * restartDsRadioButton to run again with the same arguments.
 */
package com.evberio.android.app.core.ui.components.compose.views;

import androidx.compose.material3.RadioButtonDefaults;
import androidx.compose.material3.RadioButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import unsigned.s_2;
import app.radar.compose.ThemeColors;
import app.functional.a_2;

public final class DsRadioButtonKt {
   public static final void DsRadioButton(boolean selected, final a_2<s_2> onClick, Composer composer, final int $changed) {
      int $dirty = $changed;
      Composer $composer = composer.h(1450360484);
      // Each parameter owns a two-bit slot in the flags, selected at mask 6 and onClick at mask
      // 48; a slot is filled here only when the caller left it zero.
      if(($changed & 6) == 0) {
         $dirty = $changed | ($composer.a(selected) ? 4 : 2);
      }

      if(($changed & 48) == 0) {
         $dirty |= ($composer.B(onClick) ? 32 : 16);
      }

      // Mask 19 takes the low bit of both slots plus bit 0; 18 means the slots hold 2 and 16 with
      // bit 0 clear, so 18 & 19 = 18 permits the skip.
      if(($dirty & 19) == 18 && $composer.i()) {
         $composer.J();
      } else {
         if(ComposerKt.J()) {
            ComposerKt.S(1450360484, $dirty, -1, "com.evberio.android.app.core.ui.components.compose.views.DsRadioButton (DsRadioButton.kt:19)");
         }

         // Masking with 126 keeps bits 1 to 6, so only the two parameters' slots are passed on.
         RadioButtonKt.a(selected, onClick, null, false, RadioButtonDefaults.a.b(ThemeColors.getColorNavy(), 0L, 0L, 0L, $composer, RadioButtonDefaults.b << 12 | 6, 14), null, $composer, $dirty & 126, 44);
         if(ComposerKt.J()) {
            ComposerKt.R();
         }
      }

      ScopeUpdateScope scope = $composer.k();
      if(scope != null) {
         // Re-runs this composable with the same arguments when the scope recomposes
         scope.a((restartComposer, restartChanged) -> restartDsRadioButton(selected, onClick, $changed, restartComposer, (int) restartChanged));
      }

   }

   /**
    * Bit 0 is ORed into the first call's flags before they go through RecomposeScopeImplKt.a.
    */
   private static final s_2 restartDsRadioButton(boolean selected, a_2 onClick, int $changed, Composer composer, int changedFlags) {
      DsRadioButton(selected, onClick, composer, RecomposeScopeImplKt.a($changed | 1));
      return s_2.a;
   }
}
