package app.util.extensions

import com.evberio.android.app.billing.data.billing.model.ProductDom

/**
 * Finds the product with the lowest price per month.
 */
fun List<ProductDom>.findCheapestProduct(): ProductDom? {
    // An empty list gives null. A single product is returned without computing its price.
    val it: Iterator<ProductDom> = this.iterator()
    if (!it.hasNext()) return null
    var min: ProductDom = it.next()
    if (!it.hasNext()) return min
    // A zero duration counts as 1 month, giving the full price instead of infinity. For example,
    // 30.0 over 3 months is 10.0.
    var minByPrice: Float = min.price.amount / (if (min.durationMonths != 0) min.durationMonths else 1)

    do {
        val e: ProductDom = it.next()
        val priceByMonth: Float = e.price.amount / (if (e.durationMonths != 0) e.durationMonths else 1)
        // The comparison is strict, so ties keep the earlier product.
        if (minByPrice.compareTo(priceByMonth) > 0) {
            min = e
            minByPrice = priceByMonth
        }
    } while (it.hasNext())

    return min
}

/**
 * Checks if any of the products in the list is discounted.
 */
fun List<ProductDom>.hasAnyDiscounted(): Boolean {
    return this.any { it.originalPrice != null }
}

/**
 * Returns the monthly price of the product with the highest price per month (or of the last
 * product if there is none), using its original price if it is discounted.
 */
fun List<ProductDom>.getBestPricePerUnit(): Float {
    val it: Iterator<ProductDom> = this.iterator()
    var max: ProductDom? = null
    if (it.hasNext()) {
        max = it.next()
        if (it.hasNext()) {
            var maxByPrice: Float = max.price.amount / (if (max.durationMonths != 0) max.durationMonths else 1)

            do {
                val e: ProductDom = it.next()
                val retail: Float = e.price.amount / (if (e.durationMonths != 0) e.durationMonths else 1)
                // The comparison is strict, so ties keep the earlier product.
                if (maxByPrice.compareTo(retail) < 0) {
                    max = e
                    maxByPrice = retail
                }
            } while (it.hasNext())
        }
    }

    // max is null only for an empty list, where last() throws NoSuchElementException.
    return (max ?: last())
        .run { ((originalPrice ?: price).amount / (if (durationMonths != 0) durationMonths else 1)) }
}
