/*
 * Builds the report-button content once, from PictureILikedComposableLambda's shared instance, and
 * exposes it through a getter.
 */
package com.evberio.android.app.calvoto.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.s_2;

import app.functional.p_2;

public final class PictureILikedComposables {
  public static final PictureILikedComposables instance = new PictureILikedComposables();

  /**
   * Created when the class loads; the key passed here is the same number that the lambda uses in
   * its own call.
   */
  private static p_2<Composer, Integer, s_2> reportButtonContent = (p_2<Composer, Integer, s_2>) (p_2) ComposableLambdaKt.c(-1640688242, false, PictureILikedComposableLambda.instance);

  public final p_2<Composer, Integer, s_2> getReportButtonContent() {
    return reportButtonContent;
  }
}
