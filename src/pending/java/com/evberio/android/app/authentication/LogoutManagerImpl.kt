/*
 * Signs a user out: logout() starts both push-token unregistration and the server session logout,
 * then runs the same local teardown whether that succeeds or fails. The teardown unsets the Sift
 * user id, logs out the current account while saving its login name, clears notifications and
 * cached data, cancels calls on the "auth" OkHttpClient, clears tracked subscriptions and calls
 * LogoutHelper. onLogoutClicked and onSessionInvalid skip the server calls and go straight to
 * teardown. The injected CompositeDisposable is shared: logout() adds its subscription to it, and
 * teardown clears it.
 */
package com.evberio.android.app.authentication

import albums.AlbumDataSource
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.content.CacheManager
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.fcm.FcmUtilsImpl
import com.evberio.android.app.location.model.UserLocationDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.SessionService
import com.evberio.android.app.push.NotificationReceiver
import com.evberio.android.app.radar.discover.model.DiscoverDataSource
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Named
import logging.Logger
import logout.LogoutManager
import okhttp3.OkHttpClient
import session.LogoutHelper
import siftscience.android.Sift

class LogoutManagerImpl @Inject constructor(
    private val application: EvbeRioApplication,
    private val notificationReceiver: NotificationReceiver,
    private val userLocationDataSource: UserLocationDataSource,
    private val discoverDataSource: DiscoverDataSource,
    private val preferences: EvbeRioPreferences,
    private val sessionService: SessionService,
    private val crashlyticsInterface: CrashReporter,
    private val fcmUtilsImpl: FcmUtilsImpl,
    private val albumDataSource: AlbumDataSource,
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    @Named("auth") private val okHttpClient: OkHttpClient
) : LogoutManager {

    private fun clearUserData() {
        clearNotificationState()

        clearCachedData()
    }

    /**
     * Empties each in-memory data source and the shared CacheManager singleton, so none of the
     * signed-out user's data stays in them.
     */
    private fun clearCachedData() {
        userLocationDataSource.clear()
        discoverDataSource.clear()
        accountDataSource.clear()
        CacheManager.instance.clear()
        albumDataSource.clear()
    }

    private fun clearNotificationState() {
        notificationReceiver.clearNotifications()
        preferences.clearNotificationSettings()
    }

    private fun finishLogout() {
        Sift.unsetUserId()
        // The account must be read before clearUserData below clears accountDataSource, or its
        // login name could no longer be saved; with no current account, both steps are skipped.
        accountDataSource.observeAccount().value?.let {
            accountDataSource.logoutAccount(it)
            preferences.setLastLoginName(it.getLoginName())
        }
        clearUserData()
        // Cancels queued and running requests on the auth client so no response for the old
        // session is handled after teardown.
        okHttpClient.dispatcher().cancelAll()
        // This also disposes logout()'s own subscription, because it was added to the same
        // container.
        compositeDisposable.clear()
        LogoutHelper.onLogout(application.getAppContext())
    }

    private fun finishLogoutOnError(error: Throwable) {
        // A "not logged in" error means the session is already gone, so it is not reported
        if (error is ApiException.PrException && error.errorCode != "AUTH_NOT_LOGGED_IN") {
            crashlyticsInterface.logException(Throwable("failed to log out error code=${error.errorCode}, error code=${error.errorCode}", error))
            Logger.logError(Throwable("failed to log out", error))
        }

        finishLogout()
    }

    /**
     * Local teardown only; no server calls are made.
     */
    override fun onLogoutClicked() {
        finishLogout()
    }

    override fun onSessionInvalid() {
        finishLogout()
    }

    /**
     * Builds the same server calls as logout() but does not subscribe, so nothing runs until the
     * caller subscribes, and no local teardown follows.
     */
    override fun logoutCompletable(): w8.a_2 = w8.a_2.q(fcmUtilsImpl.unregisterPushToken(), sessionService.logout())
        .z(Schedulers.io())

    override fun logout() {
        // Drops earlier subscriptions, including a logout already in flight, so two calls cannot
        // both reach teardown.
        compositeDisposable.clear()

        // Local data is cleared whether or not the server-side logout succeeds
        w8.a_2.q(fcmUtilsImpl.unregisterPushToken(), sessionService.logout())
            .z(Schedulers.io())
            .t(v8.b_2.f())
            .subscribeBy(
                onError = {
                    finishLogoutOnError(it)
                },
                onComplete = {
                    finishLogout()
                }
            )
            .addTo(compositeDisposable)
    }
}
