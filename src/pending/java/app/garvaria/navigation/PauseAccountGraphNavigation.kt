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
    // The start destination is fixed from isPauseFeatureEnabled() when the graph is built. Later
    // changes to the flag do not affect an already built graph.
    navigation(
        startDestination = pauseAccountStartDestination(sharedViewModel.isPauseFeatureEnabled()),
        route = "pauseAccountGraph"
    ) {
        addPauseAccountCategoryScreen(
            vm = sharedViewModel,
            onSomethingElseClicked = { navController.navigateToPauseAccountSubCategory() },
            onPauseButtonClicked = { navController.navigateToConfirmPause() },
            onBackButtonClick = { navController.navigateToPauseAccountSomethingElse() },
            onCancelClicked = { navController.popBackStack() },
        )

        addPauseAccountSomethingElseScreen(
            vm = sharedViewModel,
            onPauseButtonClicked = { navController.navigateToConfirmPause() },
            onBackButtonClick = { navController.navigateToConfirmPause() },
            onCancelClicked = { navController.popBackStack() },
        )

        // Continue and skip both lead to the pause confirmation. Cancel finishes the whole
        // activity instead of popping one screen.
        addPauseAccountSubCategory(
            sharedViewModel = sharedViewModel,
            onContinueClicked = { navController.navigateToConfirmPause() },
            onSkipButtonClicked = { navController.navigateToConfirmPause() },
            onBackBtnClick = { navController.popBackStack() },
            onCancelClicked = { finishActivity() },
        )

        // Reached from several screens, and also the start destination when the pause feature is
        // off.
        addConfirmPauseScreen(
            sharedViewModel = sharedViewModel,
            onPauseClicked = { },
            onCancelClicked = {
                sharedViewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                finishActivity()
            },
            onBackClicked = { navController.popBackStack() },
        )
    }
}
