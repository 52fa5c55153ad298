package com.evberio.android.app.advertisement.consent.usecases

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.mopub.common.VisibleForTesting
import com.mopub.common.privacy.ConsentStatus
import com.evberio.android.app.advertisement.data.repository.ConsentRepository
import javax.inject.Inject

/**
 * Presenter for the ad consent screen.
 *
 * It handles the following tasks:
 * - Setting up view elements, i.e. the linked list of privacy providers
 * - Marking the button of an explicit consent choice as active
 * - Handling clicks on the consent buttons and on "hide ads"
 */
class AdConsentPresenter @Inject constructor(
    private val view: ConsentView,
    private val repository: ConsentRepository
) : ConsentPresenter {

    override fun start() {
        applyConsentStatus(repository.getConsentStatus())
        setPrivacyLinks()
    }

    /**
     * Shows the button matching an explicit consent choice as active.
     */
    @VisibleForTesting
    fun applyConsentStatus(status: ConsentStatus) {
        // Only an explicit choice marks a button. Any other status leaves both buttons inactive.
        when (status) {
            ConsentStatus.EXPLICIT_YES -> view.activatePositiveButton()
            ConsentStatus.EXPLICIT_NO -> view.activateNegativeButton()
            else -> {
            }
        }
    }

    override fun confirmConsent() {
        // The choice is stored before the screen closes.
        repository.grantConsent()
        view.closeConsent()
    }

    override fun declineConsent() {
        repository.denyConsent()
        view.closeConsent()
    }

    override fun hideAds() {
        view.openHideAds()
    }

    @VisibleForTesting
    fun setPrivacyLinks() {
        val providers = repository.getPrivacyProviders()
        // Providers A, B, C give "A, B and C". There must be at least one provider, because last()
        // throws on an empty list.
        val providersFormatted = buildString {
            append(providers.take(providers.size - 1).joinToString(", ") { it.first })
            append(" and ")
            append(providers.last().first)
        }
        val message = view.formatPrivacyItems(providersFormatted)
        val linkedProviders = buildPrivacySpans(message, providers)
        view.showPrivacyList(linkedProviders)
    }

    private fun buildPrivacySpans(
        message: String,
        providers: List<Pair<String, String>>
    ): SpannableStringBuilder {
        val span = SpannableStringBuilder(message)
        for (provider in providers) {
            // This links the first match of each name anywhere in the formatted message. A name
            // absent from the message gives -1, which setSpan rejects.
            val startIndex = message.indexOf(provider.first)
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the name stays outside the
            // link.
            span.setSpan(
                view.makeProviderSpan(provider.first, provider.second),
                startIndex,
                startIndex + provider.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }
}
