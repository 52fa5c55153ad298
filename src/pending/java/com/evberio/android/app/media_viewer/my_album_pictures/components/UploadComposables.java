/*
 * Builds two shared Compose lambdas once in the static initializer, one for the upload icon and
 * one for the upload placeholder. Each wraps a singleton Function2 under a fixed key that matches
 * that singleton's trace key. Only the icon lambda has a getter; the placeholder lambda is stored
 * privately.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UploadComposables {
   public static final UploadComposables INSTANCE;
   private static Function2<Composer, Integer, Unit> uploadIcon;
   private static Function2<Composer, Integer, Unit> uploadPlaceholder;

   public final Function2<Composer, Integer, Unit> getUploadIcon() {
      return uploadIcon;
   }

   static {
      INSTANCE = new UploadComposables();
      uploadIcon = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1413540203, false, UploadIcon.INSTANCE);
      uploadPlaceholder = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(563850781, false, UploadPlaceholder.INSTANCE);
   }
}
