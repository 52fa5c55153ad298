/*
 * Captures a picture list, an editable flag, reorderState, an upload callback, an album id and a
 * picture-click callback as a one-argument function value. Invoked with a LazyGridScope, it
 * forwards all six to PictureGridKt.pictureGridItems and returns that result, so the grid's
 * configuration waits here until the scope exists.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.foundation.lazy.grid.LazyGridScope;

import java.util.List;

import org.burnoutcrew.reorderable.c_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PictureGridScope implements Function1 {
   public final List pictures;
   public final boolean isEditable;
   public final c_2 reorderState;
   public final Function0 onUploadClick;
   public final String albumId;
   public final Function3 onPictureClick;

   public PictureGridScope(List pictures, boolean isEditable, c_2 reorderState, Function0 onUploadClick, String albumId, Function3 onPictureClick) {
      this.pictures = pictures;
      this.isEditable = isEditable;
      this.reorderState = reorderState;
      this.onUploadClick = onUploadClick;
      this.albumId = albumId;
      this.onPictureClick = onPictureClick;
   }

   @Override
   public final Object invoke(Object p1) {
      // The argument is cast to LazyGridScope unchecked, so any other type throws
      // ClassCastException.
      return PictureGridKt.pictureGridItems(this.pictures, this.isEditable, this.reorderState, this.onUploadClick, this.albumId, this.onPictureClick, (LazyGridScope) p1);
   }
}
