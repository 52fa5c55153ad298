/*
 * Registers two exit-reason screens, one for the pause-account flow and one for the delete-account
 * flow, and adds NavController helpers that navigate to them by route. Each destination wraps
 * ExitReasonSomethingElseScreen in GarvaRiaSkeleton and shares one GarvaRiaViewModel supplied by
 * the caller. The route string in each navigate helper must equal the one given to composable. The
 * destination must be added to the graph before its helper is called.
 */
package app.garvaria.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.exit_interview.ui.GarvaRiaSkeleton
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel
import com.evberio.android.app.exit_interview.ui.ExitReasonSomethingElseScreen

/**
 * This route string must match the one registered in
 * pauseAccountSomethingElseGarvaRiaCategoryScreen, or navigate throws for an unknown route.
 */
fun NavController.navigateToPauseAccountSomethingElse(
    navOptions: NavOptions? = null
) = this.navigate("pauseAccountSomethingElseExitCategoryScreenRoute", navOptions)

/**
 * Back is wired to both the inner screen and the skeleton's onBackClicked, while skip goes only to
 * the skeleton's secondary action.
 */
fun NavGraphBuilder.pauseAccountSomethingElseGarvaRiaCategoryScreen(
    sharedViewModel: GarvaRiaViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
) {
    composable(route = "pauseAccountSomethingElseExitCategoryScreenRoute") {
        // The two integer resource ids are passed to the skeleton by position. The delete variant
        // below passes the same second id and a different first one.
        GarvaRiaSkeleton(
            {
                ExitReasonSomethingElseScreen(
                    sharedViewModel,
                    onContinueClicked = onContinueClicked,
                    onBackBtnClick,
                )
            },
            // resource ids
            2132017748,
            2132019615,
            onBackClicked = onBackBtnClick,
            onSecondaryClicked = onSkipButtonClicked,
        )
    }
}

/**
 * This route string must match the one registered in
 * deleteAccountSomethingElseGarvaRiaCategoryScreen.
 */
fun NavController.navigateToDeleteAccountSomethingElse(
    navOptions: NavOptions? = null
) = this.navigate("deleteAccountSomethingElseExitCategoryScreenRoute", navOptions)

fun NavGraphBuilder.deleteAccountSomethingElseGarvaRiaCategoryScreen(
    sharedViewModel: GarvaRiaViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
) {
    // Uses the same wiring as the pause variant but under its own route, so both can exist in one
    // graph.
    composable(route = "deleteAccountSomethingElseExitCategoryScreenRoute") {
        GarvaRiaSkeleton(
            {
                ExitReasonSomethingElseScreen(
                    sharedViewModel,
                    onContinueClicked = onContinueClicked,
                    onBackBtnClick,
                )
            },
            // resource ids
            2132017738,
            2132019615,
            onBackClicked = onBackBtnClick,
            onSecondaryClicked = onSkipButtonClicked,
        )
    }
}
