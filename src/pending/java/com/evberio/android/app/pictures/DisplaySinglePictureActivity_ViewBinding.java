/*
 * Binds the picture screen's countdown text, likes view and pager to the activity's fields,
 * looking each one up by id in the given source view. None of them gets a listener, so unbind only
 * has to null out the three fields.
 */
package com.evberio.android.app.pictures;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;
import com.evberio.android.app.pictures.likes.ElreNixView;
import com.evberio.android.app.widget.CountDownTextView;

public class DisplaySinglePictureActivity_ViewBinding implements Unbinder {
  private DisplaySinglePictureActivity target;

  public DisplaySinglePictureActivity_ViewBinding(DisplaySinglePictureActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a layout mismatch
    // fails here rather than at first use.
    target.mCountdownTextView = Utils.findRequiredViewAsType(source, R.id.count_down_text_view, "field 'mCountdownTextView'", CountDownTextView.class);
    target.mLikesView = Utils.findRequiredViewAsType(source, R.id.likes_view, "field 'mLikesView'", ElreNixView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.single_picture_activity_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DisplaySinglePictureActivity target = this.target;
    // The first unbind nulls the target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountdownTextView = null;
    target.mLikesView = null;
    target.mViewPager = null;
  }
}
