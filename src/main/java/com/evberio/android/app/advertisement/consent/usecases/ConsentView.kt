/*
 * Display calls the consent presenter makes: text formatting and clickable provider spans come
 * back to it, and the rest change the screen's list or buttons, or leave it.
 */
package com.evberio.android.app.advertisement.consent.usecases

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan

/**
 * The ad consent screen as its presenter drives it.
 */
interface ConsentView {
    fun formatPrivacyItems(items: String): String

    fun makeProviderSpan(providerName: String, url: String?): ClickableSpan

    fun showPrivacyList(providers: SpannableStringBuilder)

    fun activatePositiveButton()

    fun activateNegativeButton()

    fun openHideAds()

    fun closeConsent()
}
