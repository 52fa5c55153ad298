/*
 * Connects the account source and the ad-config service to a single advertisement controller. The
 * controller is built once, at construction, seeded with the last login from preferences and no
 * account. Later account changes are posted to it as events that carry the same stored login.
 * loadAdConfig fetches the config on the IO scheduler and delivers the result on the main thread.
 * There the config becomes a new controller state, and the subscription is disposed whether the
 * request succeeds or fails.
 */
package com.evberio.android.app.advertisement.moPub.repository

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.advertisement.AccountAdvertisementHandler
import com.evberio.android.app.advertisement.AdAccountEvent
import com.evberio.android.app.advertisement.AdvertisementController
import com.evberio.android.app.advertisement.EventStateFactory
import com.evberio.android.app.advertisement.analytics.tracking.AdTracker
import com.evberio.android.app.content.model.AdConfig
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.preferences.Preferences
import com.evberio.android.app.network.api.services.AdConfigService
import com.evberio.android.app.utils.extensions.applySchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MoPubAdvertisement @Inject constructor(
        private val eventStateFactory: EventStateFactory,
        private val adConfigService: AdConfigService,
        private val prefs: Preferences,
        adsEnabled: Boolean,
        adTracker: AdTracker,
        evbeRioApplication: EvbeRioApplication
) : AccountAdvertisementHandler {
    /**
     * Holds the subscription from the latest loadAdConfig call. It is only assigned there, so both
     * result callbacks below rely on loadAdConfig having run first.
     */
    private lateinit var disposable: Disposable

    override val advertisement: AdvertisementController = AdvertisementManager(
            AdAccountEvent(prefs.getLastLogin(), null),
            adsEnabled,
            eventStateFactory.create(),
            adTracker,
            evbeRioApplication
    )

    /**
     * A null account is ignored: no event is posted, and the controller keeps whatever account it
     * last received.
     */
    override fun onAccountChanged(account: PRAccount?) {
        if (account != null) updateAccount(account)
    }

    override fun updateAccount(account: PRAccount) = advertisement.postEvent(
            AdAccountEvent(prefs.getLastLogin(), account)
    )

    override fun loadAdConfig() {
        disposable = adConfigService.getAdConfig().applySchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
        ).subscribeBy(
                onError = this::onLoadError,
                onSuccess = this::applyAdConfig
        )
    }

    private fun onLoadError(e: Throwable) {
        k.a.a.f("MoPubAdvertisement").r(e, "Could not load AdConfig")
        disposable.dispose()
    }

    private fun applyAdConfig(config: AdConfig) {
        advertisement.updateState(eventStateFactory.createState(config))
        disposable.dispose()
    }
}
