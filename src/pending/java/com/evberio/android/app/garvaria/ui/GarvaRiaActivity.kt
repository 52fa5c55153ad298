/*
 * Hosts a Compose navigation graph for a three-destination flow: an initial screen, a details
 * screen and a confirmation dialog. All three share one ExitInterviewViewModel, which is built by
 * the Dagger-injected factory. The initial screen's callbacks move to the dialog or the details
 * screen. Every destination also gets a callback that finishes the activity, which ends the flow.
 */
package com.evberio.android.app.garvaria.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import navigation.confirmationDialog
import navigation.garvaRiaDetailsScreen
import navigation.garvaRiaInitialScreen
import navigation.navigateToConfirmationDialog
import navigation.navigateToGarvaRiaDetails
import theme.AppTheme
import viewmodel.ExitInterviewViewModel

/**
 * Returns the injected dispatcher from androidInjector(), so dagger-android can inject objects
 * hosted by this activity.
 */
class GarvaRiaActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any?>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any?> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so viewModelFactory is set before setContent uses
        // it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Content draws edge to edge, so the screens have to handle system bar insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            // This is created outside the NavHost, so it is scoped to the activity. Every
            // destination gets the same instance, and it survives configuration changes.
            val viewModel = viewModel<ExitInterviewViewModel>(factory = viewModelFactory)
            AppTheme {
                val navController = rememberNavController()
                // NavHost opens this literal route first, so it must equal the route that
                // garvaRiaInitialScreen registers.
                NavHost(
                    navController = navController,
                    startDestination = "garvaRiaInitialScreenRoute"
                ) {
                    garvaRiaInitialScreen(
                        viewModel,
                        { navController.navigateToConfirmationDialog() },
                        { navController.navigateToGarvaRiaDetails() },
                        { finish() }
                    )
                    garvaRiaDetailsScreen(
                        navController,
                        viewModel,
                        { finish() }
                    )
                    confirmationDialog(
                        navController,
                        viewModel,
                        { finish() }
                    )
                }
            }
        }
    }
}
