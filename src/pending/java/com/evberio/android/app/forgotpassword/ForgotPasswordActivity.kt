/*
 * Hosts the forgot-password Compose screen inside an activity. Dagger injects the activity first,
 * then the composition builds the view model from the injected factory. The screen gets two
 * callbacks: one closes the activity on back, the other shows a highlight alert dialog for a wrong
 * API key.
 */
package com.evberio.android.app.forgotpassword

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.highlightAlertDialog.HighlightAlertDialogMode
import composables.ForgotPasswordScreen
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import theme.AppTheme

class ForgotPasswordActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector() = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and setContent, so the lateinit viewModelFactory
        // read inside the composition is already assigned; reading it earlier would throw.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContent {
            // viewModel() scopes the instance to this activity, so recompositions and
            // configuration changes get the same view model instead of asking the factory for a
            // new one.
            val viewModel: ForgotPasswordViewModel =
                viewModel(factory = viewModelFactory)

            AppTheme {
                ForgotPasswordScreen(
                    viewModel = viewModel,
                    navigateBack = {
                        finish()
                    },
                    openWrongApiKeyDialog = {
                        openWrongApiKeyDialog()
                    }
                )
            }
        }
    }

    private fun openWrongApiKeyDialog() {
        // The dialog goes through supportFragmentManager under a fixed tag. The mode selects the
        // wrong-API-key variant, whose neutral button is the visit_pr string.
        DialogUtils.showHighlightAlertDialog(
            title = R.string.wrong_api_key_dialog_title,
            content = R.string.wrong_api_key_dialog_body,
            positiveButton = R.string.got_it,
            neutralButton = R.string.visit_pr,
            mode = HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            fragmentManager = supportFragmentManager,
            tag = "com.evberio.android.app.widget.highlightAlertDialog"
        )
    }
}
