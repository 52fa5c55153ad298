/*
 * Closed set of billing failures; being sealed, a when over these subtypes can be exhaustive.
 */
package com.evberio.android.app.billing.manager

sealed class GoogleBillingException : Throwable() {
    class PurchaseRegistrationFailedException : GoogleBillingException()
    class PurchaseAcknowledgmentFailedException : GoogleBillingException()
    class OneTimePurchaseConsumptionFailedException : GoogleBillingException()
}
