/*
 * Looks up the four child views of an IndicatorItemView by id in the source view and assigns them
 * to its package-visible fields. unbind nulls those fields and the stored target, so it can
 * succeed only once per binding.
 */
package com.evberio.android.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evberio.android.app.R;

public class IndicatorItemView_ViewBinding implements Unbinder {
  private IndicatorItemView target;

  public IndicatorItemView_ViewBinding(IndicatorItemView target, View source) {
    this.target = target;

    target.mImageView = butterknife.a.c_2.b(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mText = butterknife.a.c_2.b(source, R.id.text, "field 'mText'", TextView.class);
    target.mCounterText = butterknife.a.c_2.b(source, R.id.counterText, "field 'mCounterText'", TextView.class);
    target.mIndicator = butterknife.a.c_2.b(source, R.id.indicator, "field 'mIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    IndicatorItemView target = this.target;
    // A second unbind finds the target already null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mText = null;
    target.mCounterText = null;
    target.mIndicator = null;
  }
}
