/*
 * Converts a ProductResponse to ProductDom, passing two zero ints and a trailing null, mapping
 * both prices, and using false and "" when uiHints is absent.
 */
package com.evberio.android.app.billing.data.billing.model

fun ProductResponse.toProductDom(): ProductDom {
    return ProductDom(
        id,
        product.durationDays,
        product.durationMonths.toInt(),
        product.name,
        price.toPriceDom(),
        originalPrice?.toPriceDom(),
        isSubscription,
        0,
        0,
        uiHints?.bestDeal ?: false,
        uiHints?.promoText ?: "",
        null,
    )
}
