package com.evberio.android.app.splash.ui

/**
 * Loads the stored accounts when bound and routes the bound view.
 */
interface SplashPresenterContract {
    fun bind(view: SplashView)

    /**
     * Stores the answer of the consent dialog and routes on.
     */
    fun updateConsent(consent: Boolean)

    fun dispose()
}
