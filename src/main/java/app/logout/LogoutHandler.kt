/*
 * Ends a user session either through the server or on the device alone. logout() deletes the push
 * token on the server, then ends the server session, and wipes local state only when both
 * complete; start() wipes local state at once with no network call. Wiping unsets the Sift user,
 * deletes the stored account while keeping its id as the last logged-in one, cancels calls on the
 * auth HTTP client, clears subscriptions, notification events and caches, and closes the database.
 */
package app.logout

import app.account.AccountDataSource
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder2
import app.discover2.DiscoverRepository
import app.push.FcmTokenRegistrar
import location.UserLocationDataSource
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.core.data.SessionService
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.notification.PushActionReceiver
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Named
import okhttp3.OkHttpClient
import response.ResponseHandler
import siftscience.android.Sift

class LogoutHandler @Inject constructor(
    private val notificationReceiver: PushActionReceiver,
    private val userLocationDataSource: UserLocationDataSource, // user location
    private val discoverDataSource: DiscoverRepository,
    private val preferences: EvbeRioPreferences,
    private val sessionService: SessionService,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val fcmUtilsImpl: FcmTokenRegistrar,
    private val albumDataSource: AlbumDataSource,
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    @Named("auth") private val okHttpClient: OkHttpClient,
    private val responseHandler: ResponseHandler
) : RouteController {

    private fun clearCaches() {
        userLocationDataSource.clearCache()
        discoverDataSource.clearBlogPosts()
        accountDataSource.clearSession()
        DatabaseHolder2.closeDatabase()
        albumDataSource.clearCache()
    }

    private fun performLogout() {
        // logout sift service
        Sift.unsetUserId()
        // The account is read before clearCaches clears the account session, so its userId is
        // still there to store; when it is null nothing is deleted and the last logged-in id stays
        // as it was.
        val myAccount: PRAccount? = accountDataSource.getAccountLiveData().value
        if (null != myAccount) {
            // 1.) delete account
            accountDataSource.deleteAccount(myAccount)
            // 2.) set the remaining shared prefs (lastLoggedInAccountId)
            preferences.setLastLoggedInAccountId(myAccount.userId)
        }
        // Cancels queued and running calls on the auth client before local state is cleared, so
        // they are not delivered as successes afterwards.
        okHttpClient.dispatcher.cancelAll()
        compositeDisposable.clear()

        clearNotificationsAndPreferences()
        clearCaches()
    }

    private fun clearNotificationsAndPreferences() {
        notificationReceiver.clearAllEvents()
        preferences.resetLikeNotificationId()
    }

    override fun start() {
        performLogout()
    }

    override fun logout(): Completable {
        return fcmUtilsImpl.deleteFcmTokenOnServer()
            .andThen(sessionService.logout()).doOnError {
                handleLogoutError(responseHandler, crashlyticsInterface, it)
            }.doOnComplete { performLogout() }
    }

    private fun handleLogoutError(
        responseHandler: ResponseHandler,
        crashlyticsInterface: CrashlyticsInterface,
        it: Throwable
    ) {
        // Only server errors with a code other than AUTH_NOT_LOGGED_IN are reported to
        // Crashlytics; every error, of any type, still goes to the response handler with the
        // default message.
        if (it is ApiException.PrException) {
            if (it.errorCode != "AUTH_NOT_LOGGED_IN") {
                crashlyticsInterface.recordException(
                    Throwable(
                        "failed to log out error code=${it.errorCode}, error code=${it.errorCode}",
                        it
                    )
                )
            }
        }
        responseHandler.handleError(it, R.string.default_error_message)
    }
}
