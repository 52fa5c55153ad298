/*
 * Maps a price response to PriceDom, using EUR's currency name when the response has no currency.
 */
package com.evberio.android.app.billing.data.billing.model

fun PriceResponse.toPriceDom(): PriceDom = PriceDom(
    amount = amount,
    currency = currency?.currencyName ?: Currency.EUR.currencyName,
    localAmount = localAmount,
    localCurrency = localCurrency
)
