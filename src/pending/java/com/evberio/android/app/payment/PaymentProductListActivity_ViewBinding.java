/*
 * Binds the product list screen's recycler, progress view, slide-show pager, bullets container and
 * note text from its layout. It attaches a touch listener to the pager, created with this binding
 * and the activity. The pager view is kept here so unbind can remove that touch listener after
 * clearing the activity's fields; a second unbind throws.
 */
package com.evberio.android.app.payment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;
import com.evberio.android.app.widget.BulletsViewPager;
import com.evberio.android.app.widget.WhatIsNewBulletsContainer;

public class PaymentProductListActivity_ViewBinding implements Unbinder {
  private PaymentProductListActivity target;

  private View pagerView;

  /**
   * Suppresses the lint warning about a touch listener on a view that does not handle clicks for
   * accessibility.
   */
  @SuppressLint("ClickableViewAccessibility")
  public PaymentProductListActivity_ViewBinding(final PaymentProductListActivity target,
      View source) {
    this.target = target;

    target.productList = Utils.findRequiredViewAsType(source, R.id.payment_product_list, "field 'productList'", RecyclerView.class);
    target.progress = Utils.findRequiredView(source, R.id.api_progress, "field 'progress'");
    View view;
    // A touch listener rather than a click listener, so the handler receives raw touch events on
    // the pager.
    view = Utils.findRequiredView(source, R.id.view_pager, "field 'pager' and method 'onSlideShowTouched'");
    target.pager = Utils.castView(view, R.id.view_pager, "field 'pager'", BulletsViewPager.class);
    pagerView = view;
    view.setOnTouchListener(new SlideShowTouchListener(this, target));
    target.bulletsContainer = Utils.findRequiredViewAsType(source, R.id.bullets_container, "field 'bulletsContainer'", WhatIsNewBulletsContainer.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentProductListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productList = null;
    target.progress = null;
    target.pager = null;
    target.bulletsContainer = null;
    target.note = null;

    pagerView.setOnTouchListener(null);
    pagerView = null;
  }
}
