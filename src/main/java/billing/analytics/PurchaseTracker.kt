/*
 * Turns each purchase-flow step into one analytics event: every method builds a map of named
 * attributes and hands it to the injected AnalyticsSender together with an event name, and nothing
 * is kept between calls. The consumption and registration methods send SKU, purchase token, price
 * and a currency string. The checkout-outcome methods (started, succeeded, authorised, failed,
 * pending, refused) also send source, screen name, event label and the fixed category constant.
 * Event names are public constants, while attribute keys and the category value stay private. No
 * call order is enforced; callers decide which step to report and when.
 */
package billing.analytics

import com.evberio.android.app.billing.data.billing.model.Currency
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.analytics.TrackingSource
import javax.inject.Inject

/**
 * Sends analytics events for the steps of the purchase flow.
 */
class PurchaseTracker @Inject constructor(private val analytics: AnalyticsSender) {

    /**
     * Reports that consumption of a purchase is under way. The consumed, unconsumed-registering
     * and registered events reuse this same four-field payload (sku, token, price, currency
     * string), so all four share the purchaseToken key.
     */
    fun trackConsuming(sku: String, token: String, price: Float, priceCurrency: String) {
        analytics.sendEvent(
            EVENT_PURCHASE_CONSUMING,
            mapOf(
                KEY_SKU to sku,
                KEY_PURCHASE_TOKEN to token,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency
            )
        )
    }

    /**
     * Sends only the event name, with no attributes.
     */
    fun trackProductPageExited() {
        analytics.sendEvent(EVENT_PRODUCT_PAGE_EXITED)
    }

    /**
     * Sends no token or currency. The product name goes under the "Product Selected" key, and the
     * category is always valdaZo.
     */
    fun trackPurchaseStarted(sku: String, productName: String, price: Float, source:TrackingSource, screenName: String, trackingEventLabel: String) {
        // The TrackingSource contributes its source property rather than the object itself. Screen
        // name and event label are sent exactly as given; here they have no defaults, unlike in
        // trackPurchaseSucceeded.
        analytics.sendEvent(
            EVENT_PURCHASE_STARTED,
            mapOf(
                KEY_SKU to sku,
                KEY_PRODUCT_SELECTED to productName,
                KEY_PRODUCT_PRICE to price,
                KEY_SOURCE to source.source,
                KEY_EVENT_CATEGORY to VALUE_BUY_PLUS,
                KEY_EVENT_LABEL to trackingEventLabel,
                KEY_SCREEN_NAME to screenName
            )
        )
    }

    /**
     * Same payload as trackConsuming; only the event name differs.
     */
    fun trackPurchaseConsumed(sku: String, token: String, price: Float, priceCurrency: String) {
        analytics.sendEvent(
            EVENT_PURCHASE_CONSUMED,
            mapOf(
                KEY_SKU to sku,
                KEY_PURCHASE_TOKEN to token,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency
            )
        )
    }

    /**
     * Adds the error text under the shared error key to the consumption payload; an empty string
     * is sent as is.
     */
    fun trackConsumptionFailed(sku: String, token: String, price: Float, priceCurrency: String, error: String) {
        analytics.sendEvent(
            EVENT_PURCHASE_CONSUMPTION_FAILED,
            mapOf(
                KEY_SKU to sku,
                KEY_PURCHASE_TOKEN to token,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_ERROR to error
            )
        )
    }

    /**
     * Same four fields as trackConsuming, sent under the registering-unconsumed event name.
     */
    fun trackUnconsumedPurchaseRegistering(sku: String, token: String, price: Float, priceCurrency: String) {
        analytics.sendEvent(
            EVENT_PURCHASE_REGISTERING_UNCONSUMED,
            mapOf(
                KEY_SKU to sku,
                KEY_PURCHASE_TOKEN to token,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency
            )
        )
    }

    /**
     * Shares the purchase_failed event name with trackPurchaseFailed but sends only isDuplicate,
     * error and sku. Receivers of that event therefore see two different attribute sets, depending
     * on which method sent it.
     */
    fun trackPurchaseFailure(sku: String, errorMessage: String, isDuplicate: Boolean) {
        analytics.sendEvent(
            EVENT_PURCHASE_FAILED,
            mapOf(
                KEY_IS_DUPLICATE to isDuplicate,
                KEY_ERROR to errorMessage,
                KEY_SKU to sku
            )
        )
    }

    /**
     * Same four-field payload as trackConsuming, under the registered event name.
     */
    fun trackPurchaseRegistered(sku: String, token: String, price: Float, priceCurrency: String) {
        analytics.sendEvent(
            EVENT_PURCHASE_REGISTERED,
            mapOf(
                KEY_SKU to sku,
                KEY_PURCHASE_TOKEN to token,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency
            )
        )
    }

    /**
     * trackRegistrationFailed and trackRegistrationDuplicate build identical maps from identical
     * parameters, and the event name is their only difference. isDuplicate is sent as the caller
     * passes it; the method chosen does not imply it.
     */
    fun trackRegistrationFailed(sku: String, token: String, price: Float, priceCurrency: String, errorCode: String, isDuplicate: Boolean) {
        analytics.sendEvent(
            EVENT_PURCHASE_REGISTRATION_FAILED,
            mapOf(
                KEY_IS_DUPLICATE to isDuplicate,
                KEY_PURCHASE_TOKEN to token,
                KEY_SKU to sku,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_ERROR to errorCode
            )
        )
    }

    /**
     * Same six attributes as trackRegistrationFailed, sent under the registration-duplicate event
     * name.
     */
    fun trackRegistrationDuplicate(sku: String, token: String, price: Float, priceCurrency: String, errorCode: String, isDuplicate: Boolean) {
        analytics.sendEvent(
            EVENT_PURCHASE_REGISTRATION_DUPLICATE,
            mapOf(
                KEY_IS_DUPLICATE to isDuplicate,
                KEY_PURCHASE_TOKEN to token,
                KEY_SKU to sku,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_ERROR to errorCode
            )
        )
    }

    /**
     * screenName defaults to the same constant used as the event category, and trackingEventLabel
     * defaults to an empty string. Callers that omit them still send all eight keys.
     */
    fun trackPurchaseSucceeded(sku: String, token: String, price: Float, priceCurrency: String, source: TrackingSource,
                               screenName: String = VALUE_BUY_PLUS, trackingEventLabel: String = "") {
        analytics.sendEvent(
            EVENT_PURCHASE_SUCCEEDED,
            mapOf(
                KEY_SKU to sku,
                KEY_PURCHASE_TOKEN to token,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_SOURCE to source.source,
                KEY_EVENT_CATEGORY to VALUE_BUY_PLUS,
                KEY_EVENT_LABEL to trackingEventLabel,
                KEY_SCREEN_NAME to screenName
            )
        )
    }

    /**
     * The four methods from here down (authorised, failed, pending, refused) take a Currency
     * object and put that object into the map, not a string as the token-based methods do. None of
     * them sends a purchase token.
     */
    fun trackPurchaseAuthorised(
        sku: String,
        price: Float,
        priceCurrency: Currency,
        source: TrackingSource,
        screenName: String,
        trackingEventLabel: String,
        error: String
    ) {
        analytics.sendEvent(
            EVENT_PURCHASE_AUTHORISED,
            mapOf(
                KEY_SKU to sku,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_SOURCE to source.source,
                KEY_EVENT_CATEGORY to VALUE_BUY_PLUS,
                KEY_EVENT_LABEL to trackingEventLabel,
                KEY_SCREEN_NAME to screenName,
                KEY_ERROR to error,
            )
        )
    }

    /**
     * Same payload shape as trackPurchaseAuthorised, sent under purchase_failed;
     * trackPurchaseFailure sends the other shape of that event.
     */
    fun trackPurchaseFailed(
        sku: String,
        price: Float,
        priceCurrency: Currency,
        source: TrackingSource,
        screenName: String,
        trackingEventLabel: String,
        error: String
    ) {
        analytics.sendEvent(
            EVENT_PURCHASE_FAILED,
            mapOf(
                KEY_SKU to sku,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_SOURCE to source.source,
                KEY_EVENT_CATEGORY to VALUE_BUY_PLUS,
                KEY_EVENT_LABEL to trackingEventLabel,
                KEY_SCREEN_NAME to screenName,
                KEY_ERROR to error,
            )
        )
    }

    /**
     * Same payload shape as trackPurchaseAuthorised, under the pending event name.
     */
    fun trackPurchasePending(
        sku: String,
        price: Float,
        priceCurrency: Currency,
        source: TrackingSource,
        screenName: String,
        trackingEventLabel: String,
        error: String
    ) {
        analytics.sendEvent(
            EVENT_PURCHASE_PENDING,
            mapOf(
                KEY_SKU to sku,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_SOURCE to source.source,
                KEY_EVENT_CATEGORY to VALUE_BUY_PLUS,
                KEY_EVENT_LABEL to trackingEventLabel,
                KEY_SCREEN_NAME to screenName,
                KEY_ERROR to error,
            )
        )
    }

    /**
     * Same payload shape as trackPurchaseAuthorised, under the refused event name.
     */
    fun trackPurchaseRefused(
        sku: String,
        price: Float,
        priceCurrency: Currency,
        source: TrackingSource,
        screenName: String,
        trackingEventLabel: String,
        error: String
    ) {
        analytics.sendEvent(
            EVENT_PURCHASE_REFUSED,
            mapOf(
                KEY_SKU to sku,
                KEY_PRODUCT_PRICE to price,
                KEY_PRICE_CURRENCY to priceCurrency,
                KEY_SOURCE to source.source,
                KEY_EVENT_CATEGORY to VALUE_BUY_PLUS,
                KEY_EVENT_LABEL to trackingEventLabel,
                KEY_SCREEN_NAME to screenName,
                KEY_ERROR to error,
            )
        )
    }

    /**
     * Event names are public and usable outside the class. Keys and the category value are private
     * to the payload builders above.
     */
    companion object {
        const val EVENT_PURCHASE_STARTED = "purchase_started"
        const val EVENT_PRODUCT_PAGE_EXITED = "product_page_exited"
        const val EVENT_PURCHASE_AUTHORISED = "purchase_authorised"
        const val EVENT_PURCHASE_PENDING = "purchase_pending"
        const val EVENT_PURCHASE_REFUSED = "purchase_refused"
        const val EVENT_PURCHASE_SUCCEEDED = "purchase_succeeded"
        const val EVENT_PURCHASE_CONSUMING = "purchase_consuming"
        const val EVENT_PURCHASE_CONSUMED = "purchase_consumed"
        const val EVENT_PURCHASE_CONSUMPTION_FAILED = "purchase_consumption_failed"
        const val EVENT_PURCHASE_REGISTRATION_FAILED = "purchase_registration_failed"
        const val EVENT_PURCHASE_REGISTRATION_DUPLICATE = "purchase_registration_duplicate"
        const val EVENT_PURCHASE_REGISTERING_UNCONSUMED = "purchase_registering_unconsumed"
        const val EVENT_PURCHASE_REGISTERED = "purchase_registered"
        /**
         * Sent by both trackPurchaseFailure and trackPurchaseFailed.
         */
        const val EVENT_PURCHASE_FAILED = "purchase_failed"

        /**
         * These strings are the attribute names receivers see, so editing one renames that
         * attribute in every event that uses it.
         */
        private const val KEY_SKU = "sku"
        private const val KEY_PRICE_CURRENCY = "priceCurrency"
        private const val KEY_PRODUCT_PRICE = "productPrice"
        private const val KEY_PRODUCT_SELECTED = "Product Selected"
        private const val KEY_PURCHASE_TOKEN = "purchaseToken"
        private const val KEY_SOURCE = "source"
        private const val KEY_EVENT_CATEGORY = "event_category"
        private const val KEY_EVENT_LABEL = "event_label"
        private const val KEY_SCREEN_NAME = "screen_name"
        private const val KEY_ERROR = "error"
        private const val KEY_IS_DUPLICATE = "isDuplicate"

        /**
         * Used as the event_category of every event that carries that key, and as
         * trackPurchaseSucceeded's default screen name.
         */
        private const val VALUE_BUY_PLUS = "valdaZo"
    }
}
