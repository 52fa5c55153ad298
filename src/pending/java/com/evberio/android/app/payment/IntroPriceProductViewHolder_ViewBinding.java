/*
 * Fills an intro-price product row holder with four views from the row: duration text, row
 * background, reduced price and normal price. Both price views share their ids with the
 * discounted-product row. Each lookup throws if its view is missing or of the wrong type; unbind
 * nulls the four fields and throws if run twice.
 */
package com.evberio.android.app.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class IntroPriceProductViewHolder_ViewBinding implements Unbinder {
  private IntroPriceProductViewHolder target;

  public IntroPriceProductViewHolder_ViewBinding(IntroPriceProductViewHolder target,
      View source) {
    this.target = target;

    target.mProductDays = Utils.findRequiredViewAsType(source, R.id.payment_product_list_item_duration, "field 'mProductDays'", TextView.class);
    // mButtonBackground is bound as a plain View, so no type check is made for it.
    target.mButtonBackground = Utils.findRequiredView(source, R.id.row_background, "field 'mButtonBackground'");
    target.mReducedPriceView = Utils.findRequiredViewAsType(source, R.id.item_price_reduced, "field 'mReducedPriceView'", TextView.class);
    target.mNormalPriceView = Utils.findRequiredViewAsType(source, R.id.item_price_strike, "field 'mNormalPriceView'", TextView.class);
  }

  @Override
  public void unbind() {
    IntroPriceProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductDays = null;
    target.mButtonBackground = null;
    target.mReducedPriceView = null;
    target.mNormalPriceView = null;
  }
}
