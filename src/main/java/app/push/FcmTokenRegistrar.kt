/*
 * Registers the device's push token with the settings backend. The token comes from the provider,
 * is wrapped in PushSettings with build flags, and is sent through registerPush on the io
 * scheduler. Success is only logged and failure goes to Crashlytics and Timber, so callers of
 * registerFcmToken get no result back. deleteFcmTokenOnServer fetches the token the same way and
 * unregisters it, but nothing happens until the caller subscribes to the Completable it returns.
 */
package app.push

import timber.log.Timber
import app.crashlytics.CrashlyticsInterface
import app.imageformat.AppInfo
import com.evberio.android.app.core.data.settings.SettingsService
import com.evberio.android.app.core.data.settings.model.PushSettings
import com.evberio.android.app.core.data.settings.model.PushSettingsFlags
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class FcmTokenRegistrar @Inject constructor(
    private val settingsService: SettingsService,
    private val appBuildConfig: AppInfo,
    private val firebaseMsgWrapper: FcmTokenProvider,
    private val crashlyticsInterface: CrashlyticsInterface
) : PushRegistrar {

    override fun registerFcmToken() {
        // Holds only this one subscription. doFinally disposes it once the chain succeeds or
        // fails, so each call cleans up its own work.
        val disposable = CompositeDisposable()

        firebaseMsgWrapper.fetchToken()
            .flatMap { sendRegisterPush(it).subscribeOn(Schedulers.io()) }
            .subscribeOn(Schedulers.io())
            .doFinally { disposeSubscription(disposable) }
            .subscribe(
                RegisterSuccessLogger,
                { reportRegisterFailure(it) }
            )
            .addTo(disposable)
    }

    private object RegisterSuccessLogger : Consumer<PushSettings> {
        override fun accept(settings: PushSettings) {
            Timber.tag(TAG)
                .d("onFcmRegisterSuccess!")
        }
    }

    /**
     * The flags carry only the isDebug value of the app build.
     */
    private fun buildPushFlags() = PushSettingsFlags(
        appBuildConfig.isDebug()
    )

    private fun disposeSubscription(disposables: CompositeDisposable) {
        disposables.dispose()
    }

    fun deleteFcmTokenOnServer() : Completable {
        Timber.tag(TAG).d("deleteFcmTokenOnServer!")
        return firebaseMsgWrapper
            .fetchToken()
            .flatMapCompletable { token ->
                settingsService.unregisterPush(token).subscribeOn(Schedulers.io())
            }
    }

    private fun sendRegisterPush(token: String): Single<PushSettings> {
        // Only the token and the flags are filled in; the other five PushSettings fields are
        // passed as null.
        return settingsService.registerPush(
            PushSettings(token, buildPushFlags(), null, null, null, null, null)
        )
    }

    private fun reportRegisterFailure(e: Throwable) {
        crashlyticsInterface.logError("Registering push notification token failed, exception: $e")
        Timber.tag(TAG).e(e, "onFcmRegisterFailure!")
    }

    companion object {
        private const val TAG = "FcmUtils"
    }
}
