/*
 * Opens the support flow: Dagger fills the injected fields, then the Compose content passes a
 * remembered navigation controller and the ViewModel factory to SupportNavHostContent, starting at
 * "supportScreenRoute"; no theme wrapper is applied here.
 */
package com.evberio.android.app.more_menu.support.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import navigation.SupportNavHostContent
import javax.inject.Inject

/**
 * Support Activity
 *
 * Hosts the Support screen using Jetpack Compose Navigation.
 */
class SupportActivity :
	AppCompatActivity(),
	HasAndroidInjector {
	
	@Inject
	lateinit var injector: DispatchingAndroidInjector<Any>
	
	/**
	 * Handed to the navigation content below rather than used by the activity itself.
	 */
	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory
	
	override fun androidInjector(): AndroidInjector<Any> = injector
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection runs before super.onCreate so that both lateinit fields are set before
		// setContent reads them.
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)
		
		setContent {
			// Remembering the controller keeps its back stack across recompositions.
			val navHostController = rememberNavController()
			
			SupportNavHostContent(
				navController = navHostController,
				viewModelFactory = viewModelFactory,
				startDestination = "supportScreenRoute",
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
