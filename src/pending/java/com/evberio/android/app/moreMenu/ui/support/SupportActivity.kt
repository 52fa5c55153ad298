/*
 * Hosts the support flow in Compose: dependencies are injected before the superclass onCreate,
 * then a navigation controller and the injected view model factory go to SupportScreen with a
 * fixed start route. Back navigation first pops the Compose back stack and finishes the activity
 * only when popBackStack reports that nothing was popped.
 */
package com.evberio.android.app.moreMenu.ui.support

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class SupportActivity : AppCompatActivity(), HasAndroidInjector {

    /**
     * Returned by androidInjector(), as HasAndroidInjector requires, so injection requests from
     * child components are dispatched through it.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate so both lateinit fields are assigned before setContent
        // reads viewModelFactory below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContent {
            val navController  = rememberNavController()
            // Reads the injected field once into a local that the composable content captures.
            val viewModelFactory = viewModelFactory
            // Closes the activity once there is nothing left to pop
            val onNavigateBack = remember(navController, this) {
                {
                    if (!navController.popBackStack()) finish()
                }
            }

            SupportScreen(
                navController = navController,
                viewModelFactory = viewModelFactory,
                startScreenRoute = "supportScreenRoute",
                onNavigateBack = onNavigateBack,
            )
        }
    }

}
