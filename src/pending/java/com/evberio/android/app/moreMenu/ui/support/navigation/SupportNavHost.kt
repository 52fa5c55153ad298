/*
 * Builds the support flow's navigation host with two destinations, the support screen and the
 * get-support screen, and connects the support screen's get-support action to an animated
 * navigation. Both destinations use one view-model factory and send back presses to the same
 * onBackPressed callback instead of popping the controller themselves.
 */
package com.evberio.android.app.moreMenu.ui.support.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import com.evberio.android.app.R

@Composable
fun SupportNavHost(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    startDestination: String,
    onBackPressed: () -> Unit
) {
    NavHost(navController = navController, startDestination = startDestination) {
        supportScreen(
            viewModelFactory,
            { onBackPressed() },
            onGetSupportClick = { navController.navigateToGetSupport() })
        getSupportScreen(viewModelFactory) { onBackPressed() }
    }
}

fun NavController.navigateToGetSupport() {
    navigateToGetSupportAnimated()
}

// Opens the get-support screen with slide transitions
private fun NavController.navigateToGetSupportAnimated() {
    // The pop animations reuse the forward slide resources, so going back slides content in the
    // same direction as going forward.
    val navOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.slide_in_right)
        .setExitAnim(R.anim.slide_out_left)
        .setPopEnterAnim(R.anim.slide_in_right)
        .setPopExitAnim(R.anim.slide_out_left)
        .build()
    navigateToGetSupportScreen(navOptions = navOptions)
}
