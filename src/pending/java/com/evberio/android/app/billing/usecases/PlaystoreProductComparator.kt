/*
 * Sorts Play Store products so the highest sortingOrder comes first.
 */
package com.evberio.android.app.billing.usecases

import com.evberio.android.app.billing.model.ProductDom

/**
 * Orders products by descending sorting order.
 */
class PlaystoreProductComparator : Comparator<ProductDom> {
    override fun compare(product1: ProductDom, product2: ProductDom): Int {
        // The arguments are swapped: orders 3 and 1 give compareValues(1, 3) < 0, so 3 sorts
        // first.
        return compareValues(product2.sortingOrder, product1.sortingOrder)
    }
}
