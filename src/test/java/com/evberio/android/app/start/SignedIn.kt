package com.evberio.android.app.start

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.home.ui.HomeActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Logs a user of the stub server in through the login screen, as the program does after the
 * login-or-signup choice, and opens the screen that the login starts (home).
 */
object SignedIn {
    fun home(user: String = "sam_home", password: String = "Secret#2026"): ActivityScenario<HomeActivity> {
        StubBackend.server.store().addAccount(user, "$user@example.org", password)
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
