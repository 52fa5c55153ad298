/*
 * Draws an icon from the ic_report drawable with the text "Report picture button".
 * PictureILikedComposables wraps the shared instance under the same numeric key seen below. The
 * generic invoke unpacks its two arguments and calls invokeComposable.
 */
package com.evberio.android.app.calvoto.ui.components;

import M.c_2;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.v0_2;

import com.evberio.android.app.R;

import unsigned.s_2;

import app.functional.p_2;

final class PictureILikedComposableLambda implements p_2 {
  /**
   * The lambda captures no state, so one shared instance serves every use.
   */
  public static final PictureILikedComposableLambda instance = new PictureILikedComposableLambda();

  public final void invokeComposable(Composer $composer, int $changed) {
    // nothing changed and the composer may skip: skip this group
    if ((($changed & 3) == 2) && $composer.i()) {
      $composer.J();
      return;
    }

    // This call and the one after the icon sit behind the same check; keep them paired when
    // editing the body.
    if (ComposerKt.J()) {
      ComposerKt.S(-1640688242, $changed, -1, "com.evberio.android.app.calvoto.ui.components.ComposableSingletons$PictureILikedListItemKt.lambda-1.<anonymous> (PictureILikedListItem.kt:107)");
    }

    IconKt.a(c_2.c(R.drawable.ic_report, $composer, 6), "Report picture button", null, v0_2.b.e(), $composer, 3120, 4);

    if (ComposerKt.J()) {
      ComposerKt.R();
    }
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    // The second argument may be any Number; other types make the casts throw ClassCastException.
    invokeComposable((Composer) p1, ((Number) p2).intValue());
    return s_2.a;
  }
}
