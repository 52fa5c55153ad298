package app.cookieconsent2

import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow

/**
 * The user's answer to the analytics consent question, stored on the device and sent to the
 * server.
 */
interface ConsentApi {

    /**
     * The stored answer, or null when the user has not answered yet.
     */
    fun getConsent(): Boolean?

    /**
     * Stores the answer at once and sends it without an account.
     */
    fun setConsent(consent: Boolean): Completable

    /**
     * Sends the answer for the logged-in account and stores it once the server has it.
     */
    fun updateAnalyticsConsent(consent: Boolean): Completable

    fun consentFlow(): Flow<Boolean>

    val analyticsConsent: Flow<Boolean>
        get() = consentFlow()

    fun needsRenewal(): Boolean
}
