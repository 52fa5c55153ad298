/*
 * Composes UploadNewPictureItemKt.UploadNewPictureItem with a null first argument, change flags 0
 * and 1 as the last argument. The call is wrapped in the same skip check and optional tracing as
 * UploadIcon. invoke unboxes the Integer flags and returns Unit.INSTANCE, so UploadComposables can
 * hold it as a Function2.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class UploadPlaceholder implements Function2 {
   public static final UploadPlaceholder INSTANCE = new UploadPlaceholder();

   public final void content(Composer $composer, int $changed) {
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(563850781, $changed, -1, "com.evberio.android.app.media_viewer.my_album_pictures.components.ComposableSingletons$UploadNewPictureItemKt.lambda-2.<anonymous> (UploadNewPictureItem.kt:29)");
         }

         UploadNewPictureItemKt.UploadNewPictureItem(null, $composer, 0, 1);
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
