/*
 * Hosts the exit-interview flow as Compose content. onCreate injects the activity, draws content
 * edge to edge and builds one GarvaRiaViewModel from the injected factory. A NavHost starts at the
 * initial screen and also registers the delete-account and pause-account graphs. All three
 * destinations receive the same view model instance, so they share its state. The initial screen's
 * third callback, and the completion callback of each graph, call finish on the activity.
 */
package com.evberio.android.app.exit_interview.ui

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
import app.garvaria.navigation.addDeleteAccountGraph
import app.garvaria.navigation.addGarvaRiaInitialScreen
import app.garvaria.navigation.navigateToDeleteAccountGraph
import app.garvaria.navigation.navigateToPauseAccountGraph
import app.garvaria.navigation.addPauseAccountGraph
import javax.inject.Inject
import com.evberio.android.app.compose.RomeoTheme

class GarvaRiaActivity : AppCompatActivity(), HasAndroidInjector {
    /**
     * Supplies the injector through HasAndroidInjector for components that are injected through
     * this activity.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Turns off system-window fitting, so the Compose content is drawn behind the system bars
        // and must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            // Scoped to the activity's ViewModelStore, so the same instance survives recomposition
            // and configuration changes.
            val viewModel = viewModel<GarvaRiaViewModel>(factory = viewModelFactory)

            RomeoTheme {
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = "garvaRiaInitialScreenRoute",
                    builder = {
                        addGarvaRiaInitialScreen(
                            viewModel,
                            { navController.navigateToPauseAccountGraph() },
                            { navController.navigateToDeleteAccountGraph() },
                            { finish() }
                        )
                        addDeleteAccountGraph(navController, viewModel) { finish() }
                        addPauseAccountGraph(navController, viewModel) { finish() }
                    }
                )
            }
        }
    }
}
