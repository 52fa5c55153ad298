/*
 * Orders the general product list for fetchProductList, highest sortingOrder first.
 */
package com.evberio.android.app.billing.usecases

import com.evberio.android.app.billing.model.ProductDom

/**
 * Orders products by descending sorting order.
 */
class ProductComparator : Comparator<ProductDom> {
    override fun compare(product1: ProductDom, product2: ProductDom): Int {
        // Ties return 0, and because sortedWith is stable, tied products keep their response
        // order.
        return compareValues(product2.sortingOrder, product1.sortingOrder)
    }
}
