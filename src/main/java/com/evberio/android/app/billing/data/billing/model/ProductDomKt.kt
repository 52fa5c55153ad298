/*
 * Rebuilds a ProductDom's prices and offer data from a Play Billing ProductDetails, and copy keeps
 * all other fields of the receiver. The product type chooses between the subscription path and the
 * one-time path. On the subscription path, the first offer's pricing phases decide the result: a
 * free first phase means a trial, and two or more phases with a paid first one mean an
 * introductory price. Amounts are micros divided by one million, and every new price keeps the
 * receiver's localCurrency.
 */
package com.evberio.android.app.billing.data.billing.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import java.time.Period

fun ProductDom.fromProductDetails(productDetails: ProductDetails): ProductDom {
    val subscriptionOffers = productDetails.subscriptionOfferDetails
    val oneTimePurchase = productDetails.oneTimePurchaseOfferDetails
    // Only SUBS products read subscription offers; every other type goes to the one-time purchase
    // branch of price.
    val hasSubscription = productDetails.productType == BillingClient.ProductType.SUBS
    // This needs at least two phases and a paid first phase: phases of 1.99 for 3 cycles and then
    // 4.99 count as introductory, but a free first phase does not.
    val hasIntroductoryPrice =
        (hasSubscription && (subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.size
            ?: 0) > 1) && subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros != 0L
    // a free first pricing phase marks a trial period
    val hasTrialPeriod =
        subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros == 0L
    val productWithPrice = copy(
        price = when {
            // With a trial, the price shown is the last phase, which is what is paid after the
            // free phase: a free P7D phase followed by 4990000 micros gives 4.99.
            hasSubscription && hasTrialPeriod -> {
                val pricingPhase =
                    subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
                val price = pricingPhase?.priceAmountMicros ?: 0L
                // A missing currency code falls back to EUR; any code that is present must name a
                // Currency constant.
                val currency = Currency.valueOf(pricingPhase?.priceCurrencyCode ?: "EUR").currencyName

                PriceDom(
                    amount = price / 1_000_000f,
                    currency = currency,
                    localAmount = 0.0f,
                    priceString = pricingPhase?.formattedPrice.orEmpty(),
                    localCurrency = this.price.localCurrency
                )
            }

            // Without a trial, the first phase is shown, so for an introductory offer this is the
            // discounted price and the full price goes to originalPrice.
            hasSubscription -> {
                val pricingPhase =
                    subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
                val price = pricingPhase?.priceAmountMicros ?: 0L

                val currency = Currency.valueOf(pricingPhase?.priceCurrencyCode ?: "EUR").currencyName

                PriceDom(
                    amount = price / 1_000_000f,
                    currency = currency,
                    localAmount = 0.0f,
                    priceString = pricingPhase?.formattedPrice.orEmpty(),
                    localCurrency = this.price.localCurrency
                )
            }

            else -> {
                // Only this branch keeps the receiver's localAmount; both subscription branches
                // set it to 0.
                val price =
                    oneTimePurchase?.priceAmountMicros ?: 0L
                val currency = Currency.valueOf(oneTimePurchase?.priceCurrencyCode ?: "EUR").currencyName

                PriceDom(
                    amount = price / 1_000_000f,
                    currency = currency,
                    localAmount = this.price.localAmount,
                    priceString = oneTimePurchase?.formattedPrice.orEmpty(),
                    localCurrency = this.price.localCurrency
                )
            }

        },
        originalPrice = when {
            // originalPrice is the last phase's price, such as 4.99 after a 1.99 introductory
            // phase; otherwise it stays null, which is what hasOriginalPrice checks.
            hasIntroductoryPrice -> {
                val pricingPhase =
                    subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
                val price = pricingPhase?.priceAmountMicros ?: 0L
                val currency = Currency.valueOf(pricingPhase?.priceCurrencyCode ?: "EUR").currencyName

                PriceDom(
                    amount = price / 1_000_000f,
                    currency = currency,
                    localAmount = 0.0f,
                    priceString = pricingPhase?.formattedPrice.orEmpty(),
                    localCurrency = this.price.localCurrency
                )
            }

            else -> null
        },
        introductoryPriceCycles = when {
            // Whenever there is no trial, the count comes from the first phase even if the offer
            // has only one phase, so ProductDom.hasIntroductoryPrice depends on the count that
            // phase reports; products without subscription offers get 0.
            !hasTrialPeriod -> subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.billingCycleCount
                ?: 0

            else -> 0
        },
        trialPeriodDays = when {
            // Only the days part of the ISO-8601 period is used, multiplied by the cycle count:
            // P7D with 1 cycle gives 7, but P1M gives 0.
            hasTrialPeriod -> Period.parse(
                subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.billingPeriod
            ).days * (subscriptionOffers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.billingCycleCount
                ?: 0)

            else -> 0
        },
        productDetails = productDetails
    )
    return productWithPrice
}
