package com.evberio.android.app.billing.ui

import com.evberio.android.app.billing.data.billing.model.ProductDom

/** What the billing controller reports to the purchase screen. */
sealed class BillingUiEvent {
    class ProductsLoaded(val products: List<ProductDom>) : BillingUiEvent()
}
