/*
 * Adds a nested navigation graph for pausing an account, plus a NavController extension that opens
 * it by route. The graph's first screen depends on whether the shared view model reports a plus
 * membership. The same view model is passed to each screen, and each screen's navigation callbacks
 * are wired to the NavController.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.navigation
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.GarvaRiaUserAction

fun NavController.navigateToPauseAccountGraph(navOptions: NavOptions? = null) {
    // The route string must match the route given to navigation() in pauseAccountNavGraph, or
    // navigation to the graph fails.
    navigate("pauseAccountGraph", navOptions)
}

fun NavGraphBuilder.pauseAccountNavGraph(
    navController: NavController,
    sharedViewModel: GarvaRiaSharedViewModel,
    finishActivity: () -> Unit
) {
    // Evaluated once, when the graph is built, so a later membership change does not move the
    // start destination. For example, true gives the category screen and false gives the confirm
    // screen.
    val startRoute = startRoute(sharedViewModel.isPlusMember())
    navigation(route = "pauseAccountGraph", startDestination = startRoute) {
        pauseAccountGarvaRiaCategoryScreen(
            sharedViewModel = sharedViewModel,
            onCategorySelected = { navController.navigateToPauseAccountGarvaRiaSubCategory() },
            onSomethingElseSelected = { navController.navigateToConfirmPauseAccountScreen() },
            onSkipSectionSelected = navController::navigateToStopGap,
            onSkipAllSelected = { navController.popBackStack() }
        )
        addPauseAccountSomethingElseScreen(
            sharedViewModel = sharedViewModel,
            navigateToConfirmAccountScreen = { navController.navigateToConfirmPauseAccountScreen() },
            navigateToDeleteConfirmation = { navController.navigateToConfirmPauseAccountScreen() },
            onAccountPaused = { navController.popBackStack() }
        )
        pauseAccountGarvaRiaSubCategoryScreen(
            sharedViewModel = sharedViewModel,
            navigateToConfirmAccountScreen = { navController.navigateToConfirmPauseAccountScreen() },
            navigateToDeleteConfirmation = { navController.navigateToConfirmPauseAccountScreen() },
            onAccountPaused = { navController.popBackStack() },
            finishGarvaRia = finishActivity
        )
        // Unlike the other exits, which pop the back stack, going back here records Cancel and
        // then closes the whole activity.
        confirmPauseAccountScreen(
            sharedViewModel = sharedViewModel,
            navigateToPauseAccount = { },
            navigateBack = {
                sharedViewModel.trackAction(GarvaRiaUserAction.Cancel)
                finishActivity()
            },
            navigationOnAccountPaused = { navController.popBackStack() }
        )
    }
}

/** Picks the first screen of the pause account graph. */
private fun startRoute(isPlusMember: Boolean): String =
    if (isPlusMember) "pauseAccountGarvaRiaCategoryScreenRoute" else "confirmPauseScreenRoute"
