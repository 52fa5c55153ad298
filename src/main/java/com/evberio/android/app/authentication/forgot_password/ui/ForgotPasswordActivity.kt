/*
 * Hosts the forgot-password Compose screen. Dagger fills the injector and the view-model factory,
 * and the composition then obtains ForgotPasswordViewModel through that factory. It wires two
 * callbacks from the screen: back navigation finishes the activity, and a wrong-API-key signal
 * opens a highlight alert dialog on the support fragment manager.
 */
package com.evberio.android.app.authentication.forgot_password.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import com.evberio.android.app.core.utils.UiMessageHelper
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import com.evberio.android.app.compose.RomeoTheme

/**
 * This activity hosts the forgot password screen and shows the wrong API key dialog
 * when the screen asks for it.
 */
class ForgotPasswordActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContent {
            // Inside composition, viewModel() resolves against the activity as owner, so
            // recompositions and configuration changes reuse one instance. It relies on
            // viewModelFactory having been injected in onCreate.
            val viewModel: ForgotPasswordViewModel = viewModel(factory = viewModelFactory)
            RomeoTheme {
                ForgotPasswordScreen(
                    viewModel = viewModel,
                    onBackButtonClick = { finish() },
                    onWrongApiKeyDetected = { showWrongApiKeyDialog() },
                )
            }
        }
    }

    /**
     * Passes the headline, the message and the two button labels as string resources, along with
     * the WRONG_API_KEY_DIALOG mode, the activity's fragment manager and a fixed tag string.
     */
    private fun showWrongApiKeyDialog() {
        UiMessageHelper.showHighlightAlertDialog(
            R.string.wrong_api_key_headline,
            R.string.wrong_api_key_message,
            R.string.wrong_api_key_yes,
            R.string.wrong_api_key_no,
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            supportFragmentManager,
            "com.evberio.android.app.widget.highlightAlertDialog",
        )
    }
}
