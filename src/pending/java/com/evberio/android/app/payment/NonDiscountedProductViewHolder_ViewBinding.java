/*
 * Fills a non-discounted product row holder with its duration text, month label, row background,
 * best-price text and normal price text. Unlike the discounted row, it uses
 * payment_product_list_item_price for the price and a separate month label id. Required lookups
 * throw on a missing or wrongly typed view; unbind clears the five fields once and throws when
 * repeated.
 */
package com.evberio.android.app.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class NonDiscountedProductViewHolder_ViewBinding implements Unbinder {
  private NonDiscountedProductViewHolder target;

  public NonDiscountedProductViewHolder_ViewBinding(NonDiscountedProductViewHolder target,
      View source) {
    this.target = target;

    target.mProductDays = Utils.findRequiredViewAsType(source, R.id.payment_product_list_item_duration, "field 'mProductDays'", TextView.class);
    // The month label and background are bound as untyped Views.
    target.mMonthLabel = Utils.findRequiredView(source, R.id.payment_product_list_month_label, "field 'mMonthLabel'");
    target.mButtonBackground = Utils.findRequiredView(source, R.id.row_background, "field 'mButtonBackground'");
    target.mBestPrice = Utils.findRequiredViewAsType(source, R.id.payment_product_list_best_price, "field 'mBestPrice'", TextView.class);
    target.mNormalPrice = Utils.findRequiredViewAsType(source, R.id.payment_product_list_item_price, "field 'mNormalPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    NonDiscountedProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductDays = null;
    target.mMonthLabel = null;
    target.mButtonBackground = null;
    target.mBestPrice = null;
    target.mNormalPrice = null;
  }
}
