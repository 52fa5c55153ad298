/*
 * Holds one shared lambda, created at class load by b_2.c from GoodbyeScreenIconLambda.instance
 * and a fixed key. getLambda1 always returns that instance.
 */
package com.evberio.android.app.exit_interview.ui;

import androidx.compose.runtime.h_2;
import androidx.compose.runtime.internal.b_2;

import unsigned.s_2;

import app.functional.p_2;

public final class GoodbyeScreenSingletons {
   public static final GoodbyeScreenSingletons INSTANCE = new GoodbyeScreenSingletons();
   private static p_2<h_2, Integer, s_2> lambda1 = (p_2<h_2, Integer, s_2>) (p_2) b_2.c(-1064848620, false, GoodbyeScreenIconLambda.instance);

   public final p_2<h_2, Integer, s_2> getLambda1() {
      return lambda1;
   }
}
