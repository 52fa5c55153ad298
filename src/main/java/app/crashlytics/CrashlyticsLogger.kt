/*
 * Forwards messages and exceptions to Firebase Crashlytics, then sets two custom keys on every
 * call: whether the current account is a plus user and whether the app runs on an emulator.
 * logMessage and log behave the same, and recordException differs only in recording a throwable
 * instead of a message.
 */
package app.crashlytics

import android.content.Context
import app.imageformat.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evberio.android.app.core.EvbeRioApplication
import javax.inject.Inject

class CrashlyticsLogger @Inject constructor() : CrashlyticsInterface {
    /**
     * Turns Crashlytics collection on; the context argument is not used.
     */
    fun enableCollection(context: Context) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    override fun logMessage(message: String) {
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.log(message)
        // The account is read through the application singleton on every call, so the key follows
        // the account active at logging time.
        firebaseCrashlytics.setCustomKey(
            "isPlusUser:",
            EvbeRioApplication.instance.accountProvider.get().isPlusUser
        )
        firebaseCrashlytics.setCustomKey("isEmulator:", AppUtils.isEmulator())
    }

    override fun recordException(throwable: Throwable) {
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.recordException(throwable)
        firebaseCrashlytics.setCustomKey(
            "isPlusUser:",
            EvbeRioApplication.instance.accountProvider.get().isPlusUser
        )
        firebaseCrashlytics.setCustomKey("isEmulator:", AppUtils.isEmulator())
    }

    override fun log(message: String) {
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.log(message)
        firebaseCrashlytics.setCustomKey(
            "isPlusUser:",
            EvbeRioApplication.instance.accountProvider.get().isPlusUser
        )
        firebaseCrashlytics.setCustomKey("isEmulator:", AppUtils.isEmulator())
    }
}
