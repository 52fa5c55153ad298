/*
 * Implemented by the splash screen and handed to SplashPresenterContract.bind; the presenter calls
 * it to leave the splash, ask for consent, show a deactivated profile or log events.
 */
package com.evberio.android.app.splash.ui

import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * The screens the splash presenter can route to.
 */
interface SplashView {
    fun showLoginFragment()

    fun openAccountList()

    fun openDataMigration()

    fun showCookieConsentDialog()

    fun showDeactivatedProfile(profile: ProfileDom)

    fun navigateToHome(loginInstant: Boolean)

    fun trackEvent(eventName: String)

    fun logPlayStoreCheck()
}
