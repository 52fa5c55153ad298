/*
 * Sealed Throwable hierarchy with three subclasses that carry no message, so a when over them can
 * be exhaustive.
 */
package com.evberio.android.app.billing.data.billing

sealed class GoogleBillingException : Throwable() {
    class PurchaseAcknowledgmentFailedException : GoogleBillingException()
    class PurchaseRegistrationFailedException : GoogleBillingException()
    class OneTimePurchaseConsumptionFailedException : GoogleBillingException()
}
