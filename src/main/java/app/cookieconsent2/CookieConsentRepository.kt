/*
 * Keeps an analytics consent flag in a StateFlow seeded from the user-preferences entry, and
 * persists it to two preference stores. updateAnalyticsConsent sends the consent to the service
 * and, only once the request completes, updates the state and the user-preferences entry with the
 * current account id. setConsent instead updates the in-memory value, the state and the other
 * store first, and then returns the anonymous request. needsRenewal reads the stored entry and
 * decides whether consent must be asked for again.
 */
package app.cookieconsent2

import app.account.db.AccountProvider
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import com.evberio.android.app.cookie_consent.data.remote.AnalyticsConsentService
import app.consent.api.ConsentRequestBody
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CookieConsentRepository @Inject constructor(
    private val preferences: EvbeRioPreferences,
    private val consentService: AnalyticsConsentService,
    private val userPreferences: AppPreferences,
    private val accountProvider: AccountProvider,
    @param:Named("androidId") private val androidId: String
) : ConsentApi {

    /**
     * Read once at construction; after that, only applyConsent and setConsent change it.
     */
    private val consentState = MutableStateFlow(readStoredConsent())

    private fun readStoredConsent(): Boolean {
        // A missing entry counts as no consent.
        return userPreferences.cookieConsent?.consent == true
    }

    private fun applyConsent(consent: Boolean) {
        consentState.value = consent
        userPreferences.setCookieConsent(CookieConsentEntry(
            userId = accountProvider.account?.userId,
            consent = consent
        ))
    }

    override fun consentFlow(): Flow<Boolean> = consentState.asStateFlow()

    /**
     * If the request fails, nothing is stored, because applyConsent runs only in doOnComplete.
     */
    override fun updateAnalyticsConsent(consent: Boolean): Completable {
        return consentService.sendConsent(
            ConsentRequestBody(
                deviceId = androidId,
                consentDate = Instant.now().toString(),
                consentGiven = consent
            )
        )
            .doOnComplete { applyConsent(consent) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike updateAnalyticsConsent, state and preferences change before the request is made and stay changed
     * whatever its outcome. This writes to preferences, not userPreferences.
     */
    override fun setConsent(consent: Boolean): Completable {
        cachedConsent = consent
        consentState.value = consent
        preferences.cookieConsent = CookieConsentEntry(userId = null, consent = consent)
        return consentService.sendConsentAnonymous(
            ConsentRequestBody(
                deviceId = androidId,
                consentDate = Instant.now().toString(),
                consentGiven = consent
            )
        )
    }

    private var cachedConsent: Boolean? = null
    /**
     * A value set by setConsent in this instance takes precedence over the stored entry.
     */
    override fun getConsent(): Boolean? = cachedConsent ?: preferences.cookieConsent?.consent

    /**
     * Entries without a user id never need renewal; instead they are linked to the current account
     * and resent.
     */
    override fun needsRenewal(): Boolean {
        val storedConsent = preferences.cookieConsent
        val accountId = storedConsent?.userId

        if (accountId == null) {
            syncAccountId()
            if (storedConsent != null) {
                // The result is not observed; onErrorComplete turns a failed request into silent
                // completion.
                updateAnalyticsConsent(storedConsent.consent).onErrorComplete().subscribe()
            }
            return false;
        } else {
            // A user id but no user-preferences entry means consent must be asked for again.
            val userConsent = userPreferences.cookieConsent ?: return true

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            // Throws DateTimeParseException if the stored date is not in yyyy-MM-dd form.
            val consentDate = LocalDate.parse(userConsent.date, formatter)

            // Counts whole months only, so a consent from the 15th reaches one month on the 15th
            // of the following month.
            val monthsSinceConsent = ChronoUnit.MONTHS.between(consentDate, LocalDate.now())

            // Needs more than six whole months (seven or more) and a refused consent; a given
            // consent never expires here.
            return monthsSinceConsent > 6 && !userConsent.consent
        }
    }

    /**
     * Stores the current account's user id in the consent entry if it differs from the stored one.
     */
    fun syncAccountId() {
        val accountId = accountProvider.account?.userId
        val consent = preferences.cookieConsent
        // When no account is present, accountId is null, so a stored user id is cleared.
        if (consent != null && consent.userId != accountId) {
            consent.userId = accountId
            preferences.cookieConsent = consent
        }
    }

}
