package com.evberio.android.app.sidemenu

import ab.AccountProvider
import ac.AlbumDataSource
import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.location.DeviceLocationDataSource
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.address.UserAddress
import com.evberio.android.app.location.model.UserLocationDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DeviceLocationResult
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import lf.AndroidSchedulers
import oc.ResponseHandler
import xd.scheduleCompletable
import xd.scheduleObservable
import xd.scheduleSingle

class SideMenuPresenter @Inject constructor(
        private val view: SideMenuView,
        private val compositeDisposable: CompositeDisposable,
        private val accountDataSource: AccountDataSource,
        private val albumDataSource: AlbumDataSource,
        private val accountProvider: AccountProvider,
        private val responseHandler: ResponseHandler,
        private val deviceLocationDataSource: DeviceLocationDataSource,
        private val userLocationDataSource: UserLocationDataSource,
        private val crashlytics: CrashlyticsInterface
) : SideMenuContract {

    /**
     * Latest value emitted by hasRejectedPictures(); it is passed as the second argument to every
     * showProfile call.
     */
    private var onlineVisible = false

    /**
     * Each emission stores the flag and redraws the profile currently held by accountDataSource,
     * so no ProfileDom needs to be passed in.
     */
    override fun observeRejectedPictures() {
        compositeDisposable.b(
                albumDataSource.hasRejectedPictures()
                        .scheduleObservable(Schedulers.io(), AndroidSchedulers.mainThread())
                        .y({ onlineVisible = it; updateProfile() }, { responseHandler.handleError(it, R.string.error_unknown_internal) })
        )
    }

    override fun updateProfile(newProfile: ProfileDom) {
        view.setProfile(newProfile)
        view.showProfile(newProfile, onlineVisible)
    }

    private fun updateProfile() {
        view.showProfile(accountDataSource.getProfile().value, onlineVisible)
    }

    override fun setAccount(account: PRAccount) {
        view.showAccount(account)
        view.showOnlineStatus(account.onlineStatus)
        view.showAccountMenuItems(account)
        view.showAccountHeader(account)
    }

    override fun updateOnlineStatus(onlineStatus: OnlineStatus, account: PRAccount) {
        // The local copy via accountProvider and the view change together in the first handler. A
        // failure leaves both as they were and reports error_set_online_status.
        compositeDisposable.b(
                accountDataSource.setOnlineStatus(onlineStatus, account)
                        .scheduleCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
                        .v({
                            accountProvider.saveOnlineStatus(onlineStatus)
                            view.showOnlineStatus(onlineStatus)
                        }, { responseHandler.handleError(it, R.string.error_set_online_status) })
        )
    }

    override fun loadGpsLocation(account: PRAccount) {
        compositeDisposable.b(
                deviceLocationDataSource.getLocation()
                        .scheduleSingle(Schedulers.io(), AndroidSchedulers.mainThread())
                        .A({ onGpsLocationReceived(it, account) }, {
                            // Only PrException failures are logged to crashlytics. The message
                            // text is shared with the setActiveLocation failure below.
                            if (it is ApiException.PrException) {
                                crashlytics.logException(Throwable("ShowLocationActivity.loadGpsLocation setActiveLocation failed", it))
                            }
                        })
        )
    }

    fun onGpsLocationReceived(location: DeviceLocationResult?, account: PRAccount) {
        // A null location or disabled GPS skips the server update, but updateLocation at the end
        // still runs.
        if (location != null && account.isGpsLocationEnabled()) {
            compositeDisposable.b(
                    userLocationDataSource.setActiveLocation(
                            UserLocation(
                                    "",
                                    location.latitude!!,
                                    location.longitude!!,
                                    "",
                                    UserAddress(),
                                    true,
                                    "",
                                    ""
                            )
                    )
                            .scheduleCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
                            .v({}, {
                                if (it is ApiException.PrException) {
                                    crashlytics.logException(Throwable("ShowLocationActivity.loadGpsLocation setActiveLocation failed", it))
                                }
                            })
            )
        }
        // Runs right after setActiveLocation is subscribed, without waiting for it to finish.
        view.updateLocation(refreshLocation = false, forceGps = true)
    }

    override fun dispose() {
        // A disposed CompositeDisposable disposes anything added to it later, so this presenter
        // cannot start new work after this call.
        compositeDisposable.dispose()
    }
}
