/*
 * Sends this device's FCM token to the server's push settings, or removes it from them.
 * updateFcmTokenOnServer fetches the token through the wrapper, registers it and manages its own
 * subscription. deleteFcmTokenOnServer instead returns a Completable that does nothing until the
 * caller subscribes.
 */
package com.evberio.android.app.fcm

import com.evberio.android.app.firebase.FirebaseMessagingWrapper
import com.evberio.android.app.network.api.services.SettingsService
import com.evberio.android.app.utils.AppBuildConfig
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import logging.Logger

class FcmUtilsImpl @Inject constructor(
    private val settingsService: SettingsService,
    private val appBuildConfig: AppBuildConfig,
    private val firebaseMsgWrapper: FirebaseMessagingWrapper,
    private val crashlyticsInterface: CrashlyticsInterface
) : FcmUtils {
    override fun updateFcmTokenOnServer() {
        val compositeDisposable = CompositeDisposable()

        firebaseMsgWrapper.getToken()
            .flatMap { registerPush(it).subscribeOn(Schedulers.io()) }
            .subscribeOn(Schedulers.io())
            .doFinally { compositeDisposable.dispose() }
            .subscribe({
                Logger.tag(TAG).debug("onFcmRegisterSuccess! Token: ${it.token}")
            }, {
                reportRegisterFailure(it)
            }).addTo(compositeDisposable)
    }

    fun deleteFcmTokenOnServer(): Completable {
        Logger.tag(TAG).debug("deleteFcmTokenOnServer!")

        return firebaseMsgWrapper.getToken()
            .flatMapCompletable {
                // If fetching the token fails, the Completable fails and unregisterPush is never
                // called.
                settingsService.unregisterPush(it).subscribeOn(Schedulers.io())
            }
    }

    /**
     * Only the debug flag is set, taken from appBuildConfig.isDebug().
     */
    private fun buildPushSettingsFlags() = PushSettingsFlags(appBuildConfig.isDebug())

    /**
     * All other PushSettings values are passed as null; only the token and the flags are filled.
     */
    private fun registerPush(fcmToken: String) = settingsService.registerPush(
        PushSettings(
            fcmToken,
            buildPushSettingsFlags(),
            null,
            null,
            null,
            null,
            null
        )
    )

    private fun reportRegisterFailure(exception: Throwable) {
        crashlyticsInterface.log("Registering push notification token failed, exception: $exception")
        Logger.tag(TAG).error(exception, "onFcmRegisterFailure!")
    }

    companion object {
        private const val TAG = "FcmUtils"
    }
}
