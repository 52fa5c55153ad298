/*
 * Holds one shared Compose lambda per menu part, each built once in the static initializer from a
 * singleton Function2 and a fixed integer key. Callers read the icon, title and secondary-text
 * lambdas through the getters. The placeholder lambda is built the same way but has no getter in
 * this class.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MenuComposables {
   public static final MenuComposables INSTANCE;
   private static Function2<Composer, Integer, Unit> moreMenuIcon;
   private static Function2<Composer, Integer, Unit> menuTitleText;
   private static Function2<Composer, Integer, Unit> menuSecondaryText;
   private static Function2<Composer, Integer, Unit> menuPlaceholder;

   public final Function2<Composer, Integer, Unit> getMoreMenuIcon() {
      return moreMenuIcon;
   }

   public final Function2<Composer, Integer, Unit> getMenuTitleText() {
      return menuTitleText;
   }

   public final Function2<Composer, Integer, Unit> getMenuSecondaryText() {
      return menuSecondaryText;
   }

   static {
      INSTANCE = new MenuComposables();
      // Each key equals the one its singleton passes to traceEventStart. The double cast through
      // the raw Function2 lets the returned lambda be stored under the parameterized field type.
      moreMenuIcon = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1254886301, false, MenuMoreIcon.INSTANCE);
      menuTitleText = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-1744990757, false, MenuTitleText.INSTANCE);
      menuSecondaryText = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-2031780092, false, MenuSecondaryText.INSTANCE);
      menuPlaceholder = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-1725143805, false, MenuPlaceholder.INSTANCE);
   }
}
