package com.evberio.android.app.start

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import com.evberio.android.app.home.ui.HomeActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Logs a user of the stub server in through the login screen, as the program does after the
 * login-or-signup choice, and opens the screen that the login starts (home). The splash's analytics
 * consent dialog comes before that choice: its answer (declined) is stored as the dialog stores it.
 */
object SignedIn {
    fun home(user: String = "sam_home", password: String = "Secret#2026"): ActivityScenario<HomeActivity> {
        // an account that a test prepared (e.g. a Plus member) is kept as it is
        StubBackend.server.store().run { findAccount(user) ?: addAccount(user, "$user@example.org", password) }
        EvbeRioPreferences.getInstance().cookieConsent = CookieConsentEntry(userId = null, consent = false)
        var started: Intent? = null
        val (login, form) = LoginForm.open()
        LoginForm.logIn(form, user, password) {
            started = started ?: shadowOf(login).nextStartedActivity
            started != null
        }
        val scenario = ActivityScenario.launch<HomeActivity>(started!!)
        ShadowLooper.idleMainLooper()
        return scenario
    }
}
