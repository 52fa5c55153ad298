/*
 * Provides a singleton function object that GoodbyeScreenSingletons wraps. Each call either takes
 * the skip branch or builds an icon through IconKt.a, and the untyped overload forwards to the
 * typed one.
 */
package com.evberio.android.app.exit_interview.ui;

import M.c_2;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.j_2;
import androidx.compose.ui.graphics.v0_2;

import unsigned.s_2;

import app.functional.p_2;

final class GoodbyeScreenIconLambda implements p_2 {
   public static final GoodbyeScreenIconLambda instance = new GoodbyeScreenIconLambda();

   // Draws the goodbye screen icon unless the composer can skip this group
   public final void invoke(h_2 composer, int changed) {
      // Example: changed 6 gives 6 & 3 = 2, so the result of composer.i() decides the branch.
      // changed 7 gives 3, so the else branch always runs.
      if ((changed & 3) == 2 && composer.i()) {
         composer.J();
      } else {
         // The same j_2.J() test also guards the closing j_2.R() call. The numeric key here equals
         // the one passed to b_2.c in GoodbyeScreenSingletons.
         if (j_2.J()) {
            j_2.S(-1064848620, changed, -1, "com.evberio.android.app.exit_interview.ui.ComposableSingletons$GoodbyeScreenKt.lambda-1.<anonymous> (GoodbyeScreen.kt:133)");
         }

         IconKt.a(c_2.c(2131231261, composer, 6), "", null, v0_2.b.e(), composer, 3120, 4);
         if (j_2.J()) {
            j_2.R();
         }
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // A composer that is not an h_2, or a changed value that is not a Number, throws
      // ClassCastException.
      invoke((h_2) composer, ((Number) changed).intValue());
      return s_2.a;
   }
}
