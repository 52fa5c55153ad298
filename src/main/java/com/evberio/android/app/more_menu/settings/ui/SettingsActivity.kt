/*
 * Opens the settings flow: Dagger fills the injected fields, then the Compose content creates a
 * navigation controller and passes it, with the ViewModel factory, to SettingsNavHost inside
 * AppTheme, starting at "settingsRoute".
 */
package com.evberio.android.app.more_menu.settings.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.settings.nav.SettingsNavHost
import theme.AppTheme
import javax.inject.Inject

/**
 * Settings Activity
 *
 * Hosts the Settings screen using Jetpack Compose Navigation.
 */
class SettingsActivity :
	AppCompatActivity(),
	HasAndroidInjector {
	
	/**
	 * Lets Dagger inject Android components attached to this activity.
	 */
	@Inject
	lateinit var injector: DispatchingAndroidInjector<Any>
	
	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory
	
	override fun androidInjector(): AndroidInjector<Any> = injector
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection runs before super.onCreate so that viewModelFactory is already set when the
		// content below reads it.
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)
		
		setContent {
			// rememberNavController keeps one controller across recompositions, so the back stack
			// is not reset.
			val navHostController = rememberNavController()
			
			AppTheme {
				SettingsNavHost(
					navController = navHostController,
					viewModelFactory = viewModelFactory,
					startDestination = "settingsRoute",
					onBackPressed = {
						// Close the activity once there is nothing left to go back to
						if (!navHostController.popBackStack()) {
							finish()
						}
					}
				)
			}
		}
	}
}
