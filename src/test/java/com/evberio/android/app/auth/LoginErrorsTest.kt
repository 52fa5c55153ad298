/*
 * Checks the login form's error messages. A wrong password for an existing stub account must set
 * the invalid-password error on the password field and the invalid-e-mail error on the e-mail
 * field. An empty password must then set the invalid-password error again.
 */
package com.evberio.android.app.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LoginErrorsTest {

    @Test
    fun wrongPasswordAndEmptyFieldShowErrors() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StubBackend.server.store().addAccount("login_bert", "login.bert@example.org", "Secret#2026")
        val invalid = context.getString(R.string.invalid_password)
        val form = LoginForm.open().second
        // The wait ends as soon as the password field shows any error; the assertions that follow
        // check which one.
        LoginForm.logIn(form, "login_bert", "wrong") { form.passwordLayout.error != null }
        assertEquals(invalid, form.passwordLayout.error.toString())
        assertEquals(context.getString(R.string.invalid_email), form.emailLayout.error.toString())
        // Clears the error first, because the next wait ends on a non-null error and would
        // otherwise pass at once on the old one.
        form.passwordLayout.error = null
        LoginForm.logIn(form, "login_bert", "") { form.passwordLayout.error != null }
        assertEquals(invalid, form.passwordLayout.error.toString())
    }

    companion object {
        /**
         * Any work done on the stub server's first access happens here, before the class's first
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
