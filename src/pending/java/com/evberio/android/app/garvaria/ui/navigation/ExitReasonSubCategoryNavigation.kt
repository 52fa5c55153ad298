/*
 * Registers two navigation destinations, one for deleting and one for pausing an account. Both
 * show ExitReasonSubCategoryScreen inside GarvaRiaSkeleton, and each has a NavController helper
 * that reaches it by the same route string. The shared view model is handed to both the screen and
 * the skip handler. Caller-supplied lambdas decide where continue, cancel, back and skip lead, so
 * these functions only register and wire destinations and never navigate on their own.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.screens.GarvaRiaSkeleton
import com.evberio.android.app.garvaria.ui.screens.ExitReasonSubCategoryScreen

/**
 * Registers the delete-account variant. The skip handler calls trackStep5 on the shared view model
 * before the caller's onSkipButtonClicked, so the step is tracked before any navigation that
 * callback triggers.
 */
fun NavGraphBuilder.deleteAccountGarvaRiaSubCategoryScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
    onCancelClicked: () -> Unit) {
    composable(
        route = "deleteAccountGarvaRiaSubCategoryScreenRoute"
    ) {
        // Continue and cancel are handled inside the screen content, while back and skip go to the
        // skeleton's own controls.
        GarvaRiaSkeleton(
            screenContent = {
                ExitReasonSubCategoryScreen(
                    sharedViewModel = sharedViewModel,
                    onContinueClicked = onContinueClicked,
                    onCancelClicked = onCancelClicked,
                )
            },
            title = R.string.exit_interview_final_screen_title,
            headerDescription = R.string.exit_interview_final_screen_extra_description,
            onBackBtnClick = {
                onBackBtnClick()
            },
            onSkipButtonClicked = {
                sharedViewModel.trackStep5()
                onSkipButtonClicked()
            }
        )
    }
}

fun NavController.navigateToDeleteAccountGarvaRiaSubCategoryScreen(navOptions: NavOptions? = null) {
    // This route must match the one registered in deleteAccountGarvaRiaSubCategoryScreen, or
    // navigate throws for an unknown destination.
    this.navigate("deleteAccountGarvaRiaSubCategoryScreenRoute", navOptions)
}

/**
 * Uses the same layout as the delete variant but with a different title resource, and it calls
 * trackStep8 on skip. The header description string is shared by both variants.
 */
fun NavGraphBuilder.pauseAccountGarvaRiaSubCategoryScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
    onCancelClicked: () -> Unit) {
    composable(
        route = "pauseAccountGarvaRiaSubCategoryScreenRoute"
    ) {
        GarvaRiaSkeleton(
            screenContent = {
                ExitReasonSubCategoryScreen(
                    sharedViewModel = sharedViewModel,
                    onContinueClicked = onContinueClicked,
                    onCancelClicked = onCancelClicked,
                )
            },
            title = R.string.pause_account_exit_interview_final_screen_title,
            headerDescription = R.string.exit_interview_final_screen_extra_description,
            onBackBtnClick = {
                onBackBtnClick()
            },
            onSkipButtonClicked = {
                sharedViewModel.trackStep8()
                onSkipButtonClicked()
            }
        )
    }
}

fun NavController.navigateToPauseAccountGarvaRiaSubCategoryScreen(navOptions: NavOptions? = null) {
    // This route must equal the one registered in pauseAccountGarvaRiaSubCategoryScreen. A null
    // navOptions leaves the navigation defaults in place.
    this.navigate("pauseAccountGarvaRiaSubCategoryScreenRoute", navOptions)
}
