/*
 * Registers a goodbye destination that renders GoodbyeScreen with the shared view model and the
 * isUserPlus flag, plus a NavController helper that navigates to it by the same route string.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.screens.GoodbyeScreen

fun NavGraphBuilder.deleteAccountGoodbyeScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    isUserPlus: Boolean
) {
    // isUserPlus is captured when the graph is built, not read again on each navigation.
    composable("garvaRiaDeleteAccountGoodbyeScreenRoute") {
        GoodbyeScreen(viewModel = sharedViewModel, isUserPlus)
    }
}

fun NavController.navigateToDeleteAccountGoodbyeScreen(navOptions: NavOptions? = null) {
    this.navigate("garvaRiaDeleteAccountGoodbyeScreenRoute", navOptions)
}
