package com.evberio.android.app.advertisement.consent.usecases

/**
 * What the ad consent screen asks of its presenter: fill the screen, take the user's answer, or
 * open the way to hide ads.
 */
interface ConsentPresenter {
    fun start()

    fun confirmConsent()

    fun declineConsent()

    fun hideAds()
}
