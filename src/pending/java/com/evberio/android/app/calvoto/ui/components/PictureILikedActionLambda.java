/*
 * Captures a click's context, picture and its URL and title at construction. On invoke it forwards
 * all five stored values to PicturesILikedUserItemKt.onProfileClick and returns that call's
 * result.
 */
package com.evberio.android.app.calvoto.ui.components;

import android.content.Context;

import com.evberio.android.app.core.data.model.PictureDom;

public final class PictureILikedActionLambda implements z7.a_2 {

  public final z7.a_2 onAction;

  public final Context context;

  public final String pictureUrl;

  public final String pictureTitle;

  public final PictureDom picture;

  public PictureILikedActionLambda(z7.a_2 onAction, Context context, String pictureUrl, String pictureTitle, PictureDom picture) {
    this.onAction = onAction;
    this.context = context;
    this.pictureUrl = pictureUrl;
    this.pictureTitle = pictureTitle;
    this.picture = picture;
  }

  @Override
  public final Object invoke() {
    // Every call reuses the values captured at construction, so later changes elsewhere are not
    // seen here.
    return PicturesILikedUserItemKt.onProfileClick(onAction, context, pictureUrl, pictureTitle, picture);
  }
}
