/*
 * Captures fourteen arguments for a liked-picture list row. On invoke it passes all of them, plus
 * the two call arguments, to PictureILikedListItemKt.PictureILikedListItem. The fields are public
 * and final, so every call sends the same captured values.
 */
package com.evberio.android.app.calvoto.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.M_2;

import com.evberio.android.app.calvoto.ui.PictureILikedUiModel;

import app.functional.p_2;
import app.functional.q_2;

public final class PictureILikedListItemLambda implements p_2 {

  public final PictureILikedUiModel actions;

  public final M_2 modifier;

  public final int index;

  /**
   * Boxed, unlike the other flags, so it can hold null.
   */
  public final Boolean selected;

  public final boolean enabled;

  public final boolean showDivider;

  public final boolean editable;

  public final z7.l_2 onClick;

  public final z7.l_2 onLongClick;

  public final q_2 onReport;

  public final z7.l_2 onProfileClick;

  public final z7.a_2 onDismiss;

  public final int width;

  public final int height;

  public PictureILikedListItemLambda(PictureILikedUiModel actions, M_2 modifier, int index, Boolean selected, boolean enabled, boolean showDivider, boolean editable, z7.l_2 onClick, z7.l_2 onLongClick, q_2 onReport, z7.l_2 onProfileClick, z7.a_2 onDismiss, int width, int height) {
    this.actions = actions;
    this.modifier = modifier;
    this.index = index;
    this.selected = selected;
    this.enabled = enabled;
    this.showDivider = showDivider;
    this.editable = editable;
    this.onClick = onClick;
    this.onLongClick = onLongClick;
    this.onReport = onReport;
    this.onProfileClick = onProfileClick;
    this.onDismiss = onDismiss;
    this.width = width;
    this.height = height;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // The captured values are passed by position and must stay in the callee's parameter order.
    // The second argument is cast to Integer, not Number, so any other numeric type throws
    // ClassCastException.
    return PictureILikedListItemKt.PictureILikedListItem(actions, modifier, index, selected, enabled, showDivider, editable, onClick, onLongClick, onReport, onProfileClick, onDismiss, width, height, (Composer) p1, (Integer) p2);
  }
}
