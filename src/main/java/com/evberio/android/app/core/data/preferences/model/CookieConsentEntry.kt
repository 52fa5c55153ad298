/*
 * Stores a user's cookie consent and its day, by default today as year-month-day text.
 */
package com.evberio.android.app.core.data.preferences.model

import java.time.LocalDate
import java.time.format.DateTimeFormatter

data class CookieConsentEntry(var userId: String?, val date: String = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), val consent: Boolean)
