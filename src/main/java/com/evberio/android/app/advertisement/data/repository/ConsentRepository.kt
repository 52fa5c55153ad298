package com.evberio.android.app.advertisement.data.repository

import com.mopub.common.privacy.ConsentStatus

/**
 * The user's answer to the ad consent question and the ad providers it covers, each with its
 * privacy-policy link.
 */
interface ConsentRepository {
    fun getConsentStatus(): ConsentStatus

    fun grantConsent()

    fun denyConsent()

    /** Provider name to privacy-policy URL, in the order they are listed. */
    fun getPrivacyProviders(): List<Pair<String, String>>
}
