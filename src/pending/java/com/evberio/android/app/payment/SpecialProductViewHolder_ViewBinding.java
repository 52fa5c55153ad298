/*
 * Fills a special-product holder with its special price, duration, buy button, normal price,
 * more-offer label and introductory group from the given view. Each lookup is required and throws
 * if the id is missing; the AsType lookups also throw if the class differs. unbind nulls the six
 * fields once and throws if called again.
 */
package com.evberio.android.app.payment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class SpecialProductViewHolder_ViewBinding implements Unbinder {
  private SpecialProductViewHolder target;

  public SpecialProductViewHolder_ViewBinding(SpecialProductViewHolder target, View source) {
    this.target = target;

    target.mProductSpecialPrice = Utils.findRequiredViewAsType(source, R.id.product_special_price, "field 'mProductSpecialPrice'", TextView.class);
    target.mProductSpecialDuration = Utils.findRequiredViewAsType(source, R.id.product_special_duration, "field 'mProductSpecialDuration'", TextView.class);
    target.mProductSpecialButton = Utils.findRequiredView(source, R.id.product_special_buy, "field 'mProductSpecialButton'");
    target.mNormalPrice = Utils.findRequiredViewAsType(source, R.id.product_special_normal_price, "field 'mNormalPrice'", TextView.class);
    target.mMoreOfferLabel = Utils.findRequiredView(source, R.id.more_offer, "field 'mMoreOfferLabel'");
    // The introductory group is a ConstraintLayout Group, which lets the holder show or hide
    // several views together.
    target.mIntroductoryGroup = Utils.findRequiredViewAsType(source, R.id.introductory_group, "field 'mIntroductoryGroup'", Group.class);
  }

  @Override
  public void unbind() {
    SpecialProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductSpecialPrice = null;
    target.mProductSpecialDuration = null;
    target.mProductSpecialButton = null;
    target.mNormalPrice = null;
    target.mMoreOfferLabel = null;
    target.mIntroductoryGroup = null;
  }
}
