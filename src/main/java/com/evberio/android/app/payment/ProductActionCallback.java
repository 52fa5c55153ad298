package com.evberio.android.app.payment;

import com.evberio.android.app.payment.model.Product;

/**
 * A tap on a product row of the list; the product is bought through the screen's presenter.
 */
class ProductActionCallback {

    private final PaymentProductListActivity activity;

    ProductActionCallback(PaymentProductListActivity activity) {
        this.activity = activity;
    }

    void onProductClicked(Product product) {
        if (!activity.isFinishing()) {
            activity.presenter.onProductSelected(product);
        }
    }
}
