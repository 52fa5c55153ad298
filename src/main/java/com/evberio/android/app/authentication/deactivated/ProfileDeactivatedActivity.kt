/*
 * Hosts a Compose screen for a deactivated profile. Dagger injection runs first, then the view
 * model is built through the injected factory. The profile passed in the launching intent under
 * Intent.EXTRA_USER is handed to the screen, and a successful activation ends the activity with
 * RESULT_OK so the caller can react.
 */
package com.evberio.android.app.authentication.deactivated

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import deactivated.ProfileDeactivatedScreen
import deactivated.DeactivatedViewModel
import javax.inject.Inject
import com.evberio.android.app.compose.RomeoTheme

/**
 * [ProfileDeactivatedActivity] shows the screen for a deactivated profile and finishes
 * with [Activity.RESULT_OK] when that screen asks to close.
 */
class ProfileDeactivatedActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: DeactivatedViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the @Inject fields before anything else runs, so viewModelFactory is set by the
        // time the view model is created below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[DeactivatedViewModel::class.java]
        // The typed getParcelableExtra overload exists only from API 33 (TIRAMISU), so older
        // versions use the deprecated untyped call. Either branch yields null when the extra is
        // absent, and that null goes to the screen as sessionResponse.
        val user = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_USER, ProfileDom::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<ProfileDom>(Intent.EXTRA_USER)
        }

        setContent {
            RomeoTheme {
                // setResult has to come before finish for the caller to receive RESULT_OK.
                ProfileDeactivatedScreen(
                    viewModel = viewModel,
                    sessionResponse = user,
                    onAccountActivationSuccess = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    },
                )
            }
        }
    }
}
