/*
 * Binds the radar header's slider, title, subtitle and background image to the view holder's
 * fields. It also sends clicks on the dismiss button to onDismissClicked. The dismiss button is
 * not stored on the holder. It is kept only in this binding so that unbind can remove its click
 * listener after clearing the four fields.
 */
package com.evberio.android.app.radar.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.widget.Slider;

public class RadarHeaderViewHolder_ViewBinding implements Unbinder {
  private RadarHeaderViewHolder target;

  private View dismissButton;

  public RadarHeaderViewHolder_ViewBinding(final RadarHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.mRadiusSlider = Utils.findRequiredViewAsType(source, R.id.radius_slider, "field 'mRadiusSlider'", Slider.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", SimpleDraweeView.class);
    // The view is required only for its click method, so the description names the method and no
    // field.
    view = Utils.findRequiredView(source, R.id.dismiss_button, "method 'onDismissClicked'");
    dismissButton = view;
    // The debounced listener ignores a repeat click that comes before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismissClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RadarHeaderViewHolder target = this.target;
    // The target is nulled, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadiusSlider = null;
    target.mSubtitle = null;
    target.mTitle = null;
    target.mBackground = null;

    // Detaching the listener drops the reference that links the button to the view holder.
    dismissButton.setOnClickListener(null);
    dismissButton = null;
  }
}
