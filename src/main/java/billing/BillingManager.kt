package billing

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Purchase handling as the home screen uses it.
 */
interface BillingManager {
    /** Registers purchases the store still holds unconsumed. */
    fun restorePurchases(): Completable

    /** Emits (purchase completed, purchase token) for each purchase the store reports. */
    fun observePurchases(): Observable<Pair<Boolean, String>>

    /** Completes the purchase with the given token on the server. */
    fun restorePurchase(purchaseToken: String): Completable

    fun dispose()
}
