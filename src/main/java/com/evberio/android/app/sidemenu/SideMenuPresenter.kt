/*
 * Backs the side menu by pushing account, profile and online-status data into SideMenuView and
 * running the Rx calls that change them. Every subscription does its work on the io scheduler,
 * delivers results on the Android main thread and is added to one CompositeDisposable, which
 * dispose() tears down. The onlineVisible flag, set from the album stream, is passed along on
 * every profile render. GPS handling runs loadGpsLocation, then onGpsLocationReceived, which may
 * save the location before it asks the view to refresh.
 */
package com.evberio.android.app.sidemenu

import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applyObservableSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import location.ActiveUserLocation
import location.DeviceLocationDataSource
import location.UserLocationDataSource
import response.ResponseHandler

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
     * Latest value emitted by albumDataSource.hasAlbums(). It stays false until the first
     * emission, so profiles rendered before then get false.
     */
    private var onlineVisible = false

    /**
     * Each emission overwrites onlineVisible and re-renders the profile held by accountDataSource.
     * Any error is reported through responseHandler with the generic unknown-error message.
     */
    override fun observeRejectedPictures() {
        compositeDisposable.add(
                albumDataSource.hasAlbums()
                        .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribe({ onlineVisible = it; updateProfile() }, { responseHandler.handleError(it, R.string.error_unknown_internal) })
        )
    }

    /**
     * The view stores the profile through setProfile before showProfile renders it with the
     * current onlineVisible flag.
     */
    override fun updateProfile(newProfile: ProfileDom) {
        view.setProfile(newProfile)
        view.showProfile(newProfile, onlineVisible)
    }

    /**
     * Renders whatever profile accountDataSource currently exposes, so a new onlineVisible value
     * takes effect without a new profile being passed in.
     */
    private fun updateProfile() {
        view.showProfile(accountDataSource.getProfile().value, onlineVisible)
    }

    override fun setAccount(account: PRAccount) {
        view.showAccount(account)
        view.showOnlineStatus(account.onlineStatus)
        view.showAccountMenuItems(account)
        view.showAccountHeader(account)
    }

    /**
     * The provider and the view change only after the remote call completes. On failure both keep
     * the old status, and the error is shown with the set-online-status message.
     */
    override fun updateOnlineStatus(onlineStatus: OnlineStatus, account: PRAccount) {
        compositeDisposable.add(
                accountDataSource.setOnlineStatus(onlineStatus, account)
                        .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribe({
                            accountProvider.updateOnlineStatus(onlineStatus)
                            view.showOnlineStatus(onlineStatus)
                        }, { responseHandler.handleError(it, R.string.error_set_online_status) })
        )
    }

    /**
     * Only ApiException.PrException failures are logged to Crashlytics. Any other error type ends
     * the stream with no report and no view update.
     */
    override fun loadGpsLocation(account: PRAccount) {
        compositeDisposable.add(
                deviceLocationDataSource.observeLocation()
                        .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribe({ onGpsLocationReceived(it, account) }, {
                            if (it is ApiException.PrException) {
                                crashlytics.logException(Throwable("ShowLocationActivity.loadGpsLocation setActiveLocation failed", it))
                            }
                        })
        )
    }

    /**
     * A null location, or location being disabled in userLocationDataSource, skips the save. The
     * location's latitude and longitude must be non-null, because the !! inside fromAction throws
     * otherwise.
     */
    fun onGpsLocationReceived(location: ActiveUserLocation?, account: PRAccount) {
        if (location != null && userLocationDataSource.isLocationEnabled()) {
            compositeDisposable.add(
                    Completable.fromAction { userLocationDataSource.saveUserLocation(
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
                    ) }
                            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                            .subscribe({}, {
                                if (it is ApiException.PrException) {
                                    crashlytics.logException(Throwable("ShowLocationActivity.loadGpsLocation setActiveLocation failed", it))
                                }
                            })
            )
        }
        // Runs at once on every call and does not wait for the asynchronous save. The view may
        // therefore refresh before the new location is stored.
        view.updateLocation(refreshLocation = false, forceGps = true)
    }

    /**
     * After this call, RxJava disposes any subscription later added to the same
     * CompositeDisposable straight away, so this presenter cannot start new work.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }
}
