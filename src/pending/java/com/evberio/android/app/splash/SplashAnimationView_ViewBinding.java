/*
 * Assigns SplashAnimationView's four image fields by id from the source view and requires each to
 * exist as an ImageView, otherwise construction throws. unbind nulls all four fields so the
 * binding no longer fills the view. This binding sets no listeners, so nothing needs detaching.
 */
package com.evberio.android.app.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class SplashAnimationView_ViewBinding implements Unbinder {
  private SplashAnimationView target;

  public SplashAnimationView_ViewBinding(SplashAnimationView target, View source) {
    this.target = target;

    target.mPictureBackground = Utils.findRequiredViewAsType(source, R.id.picture_background, "field 'mPictureBackground'", ImageView.class);
    target.mClaimImage = Utils.findRequiredViewAsType(source, R.id.claim_image, "field 'mClaimImage'", ImageView.class);
    target.mGradientBackground = Utils.findRequiredViewAsType(source, R.id.gradient_background, "field 'mGradientBackground'", ImageView.class);
    target.mLogoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'mLogoImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashAnimationView target = this.target;
    // A null target shows the bindings were already cleared, so a repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPictureBackground = null;
    target.mClaimImage = null;
    target.mGradientBackground = null;
    target.mLogoImage = null;
  }
}
