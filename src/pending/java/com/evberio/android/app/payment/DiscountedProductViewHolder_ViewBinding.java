/*
 * Fills a discounted-product row holder with six views from the row: duration text, reduced-month
 * label, background, reduced price, best-price text and normal price. Every lookup is required, so
 * a missing id or a view of the wrong class throws during construction. unbind nulls the same six
 * fields once and throws if called again.
 */
package com.evberio.android.app.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class DiscountedProductViewHolder_ViewBinding implements Unbinder {
  private DiscountedProductViewHolder target;

  public DiscountedProductViewHolder_ViewBinding(DiscountedProductViewHolder target, View source) {
    this.target = target;

    target.mProductDays = Utils.findRequiredViewAsType(source, R.id.payment_product_list_item_duration, "field 'mProductDays'", TextView.class);
    target.mMonthLabelReduced = Utils.findRequiredView(source, R.id.month_label_reduced, "field 'mMonthLabelReduced'");
    target.mButtonBackground = Utils.findRequiredView(source, R.id.row_background, "field 'mButtonBackground'");
    target.mReducedPriceView = Utils.findRequiredViewAsType(source, R.id.item_price_reduced, "field 'mReducedPriceView'", TextView.class);
    target.mBestPrice = Utils.findRequiredViewAsType(source, R.id.payment_product_list_best_price, "field 'mBestPrice'", TextView.class);
    target.mNormalPriceView = Utils.findRequiredViewAsType(source, R.id.item_price_strike, "field 'mNormalPriceView'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscountedProductViewHolder target = this.target;
    // target is null only after an earlier unbind, so a second call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductDays = null;
    target.mMonthLabelReduced = null;
    target.mButtonBackground = null;
    target.mReducedPriceView = null;
    target.mBestPrice = null;
    target.mNormalPriceView = null;
  }
}
