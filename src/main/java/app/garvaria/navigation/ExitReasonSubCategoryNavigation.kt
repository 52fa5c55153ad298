/*
 * Registers the exit-reason sub-category screen twice, once for the delete flow and once for the
 * pause flow, each with its own route and a matching call that opens it. Both wrap the same
 * ExitReasonSubCategoryScreen in GarvaRiaSkeleton with the shared view model. They differ only in
 * title text and in which tracking call the skip button makes before handing control to the
 * caller.
 */
package app.garvaria.navigation

import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.exit_interview.ui.GarvaRiaSkeleton
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel
import com.evberio.android.app.exit_interview.ui.ExitReasonSubCategoryScreen

fun NavGraphBuilder.addDeleteAccountSubCategory(
    sharedViewModel: GarvaRiaViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
    onCancelClicked: () -> Unit
) {
    composable(
        route = "deleteAccountGarvaRiaSubCategoryScreenRoute"
    ) {
        GarvaRiaSkeleton(
            onBackClicked = remember(onBackBtnClick) { { onBackBtnClick() } },
            onSecondaryClicked = remember(sharedViewModel, onSkipButtonClicked) {
                {
                    // The tracking call is made before the skip callback, which in the delete
                    // graph goes on to the password check.
                    sharedViewModel.trackSubmitStarted()
                    onSkipButtonClicked()
                }
            },
            titleRes = R.string.exit_interview_main_title,
            secondaryRes = R.string.exit_interview_skip,
            content = {
                ExitReasonSubCategoryScreen(
                    sharedViewModel,
                    onContinueClicked = onContinueClicked,
                    onCancelClicked
                )
            },
        )
    }
}

fun NavController.navigateToDeleteAccountSubCategory(navOtions: NavOptions? = null) {
    navigate(
        route = "deleteAccountGarvaRiaSubCategoryScreenRoute",
        navOptions = navOtions
    )
}

fun NavGraphBuilder.addPauseAccountSubCategory(
    sharedViewModel: GarvaRiaViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
    onCancelClicked: () -> Unit
) {
    composable(
        route = "pauseAccountGarvaRiaSubCategoryScreenRoute"
    ) {
        GarvaRiaSkeleton(
            onBackClicked = remember(onBackBtnClick) { { onBackBtnClick() } },
            onSecondaryClicked = remember(sharedViewModel, onSkipButtonClicked) {
                {
                    // On the pause side, skipping is tracked as a completed pause rather than a
                    // started submission; in the pause graph this skip leads on to the pause
                    // confirmation.
                    sharedViewModel.trackPauseCompleted()
                    onSkipButtonClicked()
                }
            },
            titleRes = R.string.exit_interview_pause_account,
            secondaryRes = R.string.exit_interview_skip,
            content = {
                ExitReasonSubCategoryScreen(
                    sharedViewModel,
                    onContinueClicked = onContinueClicked,
                    onCancelClicked
                )
            },
        )
    }
}

fun NavController.navigateToPauseAccountSubCategory(navOtions: NavOptions? = null) {
    navigate(
        route = "pauseAccountGarvaRiaSubCategoryScreenRoute",
        navOptions = navOtions
    )
}
