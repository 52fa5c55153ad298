/*
 * Builds the nested pause-account graph and gives the call that opens it. All screens share one
 * view model. The category, something-else and sub-category screens each lead to the pause
 * confirmation, and back callbacks pop one entry.
 */
package app.garvaria.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.navigation
import com.evberio.android.app.exit_interview.ui.GarvaRiaUserAction
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

// With the pause feature on, the graph starts with the exit interview; otherwise it goes straight to the confirmation.
private fun pauseAccountStartDestination(isPauseFeatureEnabled: Boolean): String {
    return if (isPauseFeatureEnabled) "pauseAccountGarvaRiaCategoryScreenRoute" else "confirmPauseScreenRoute"
}

fun NavController.navigateToPauseAccountGraph(navOptions: NavOptions? = null) {
    navigate(route = "pauseAccountGraph", navOptions = navOptions)
}

fun NavGraphBuilder.addPauseAccountGraph(
    navController: NavController,
    sharedViewModel: GarvaRiaViewModel,
    finishActivity: () -> Unit
) {
    navigation(
        startDestination = pauseAccountStartDestination(sharedViewModel.isPauseFeatureEnabled),
        route = "pauseAccountGraph"
    ) {
        addPauseAccountCategoryScreen(
            sharedViewModel,
            { navController.navigateToPauseAccountSubCategory() },
            { navController.navigateToConfirmPause() },
            { navController.navigateToPauseAccountSomethingElse() },
            { navController.popBackStack() },
        )

        pauseAccountSomethingElseGarvaRiaCategoryScreen(
            sharedViewModel,
            { navController.navigateToConfirmPause() },
            { navController.navigateToConfirmPause() },
            { navController.popBackStack() },
        )

        addPauseAccountSubCategory(
            sharedViewModel,
            { navController.navigateToConfirmPause() },
            { navController.navigateToConfirmPause() },
            { navController.popBackStack() },
            { finishActivity() },
        )

        addConfirmPauseScreen(
            sharedViewModel,
            { },
            {
                // Cancel reports the Cancel action and then finishes the activity. Back on this
                // screen also reports Cancel inside addConfirmPauseScreen, but then only pops one
                // entry.
                sharedViewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                finishActivity()
            },
            { navController.popBackStack() },
        )
    }
}
