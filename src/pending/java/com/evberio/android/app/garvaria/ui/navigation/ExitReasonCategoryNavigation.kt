/*
 * Registers two navigation destinations for the exit-reason category step, one for the
 * delete-account flow and one for the pause-account flow. Each wraps the same
 * ExitReasonCategoryScreen in GarvaRiaSkeleton and differs only in route, title string and
 * tracking call. The shared view model goes to the screen as homepageViewModel, and each lambda
 * passes straight through to the screen or skeleton.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.screens.GarvaRiaSkeleton
import com.evberio.android.app.garvaria.ui.screens.ExitReasonCategoryScreen

/**
 * Parameters here are named at the call sites inside, so callers can pass lambdas in any order
 * with named arguments.
 */
fun NavGraphBuilder.deleteAccountGarvaRiaCategoryScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    navigateToSubCategoryScreen: () -> Unit,
    navigateToSomethingElseScreen: () -> Unit,
    onSkipClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
) {
    // This route literal must match the string used when navigating here, or the destination is
    // never reached.
    composable(
        route = "deleteAccountGarvaRiaCategoryScreenRoute",
    ) {
        // Only the skeleton's skip button runs trackStep5 before onSkipClicked; the screen
        // receives onSkipClicked without that call.
        GarvaRiaSkeleton(
            title = R.string.exit_interview_delete_account_title,
            subHeader = R.string.exit_interview_category_step,
            content = {
                ExitReasonCategoryScreen(
                    homepageViewModel = sharedViewModel,
                    navigateToSubCategoryScreen = navigateToSubCategoryScreen,
                    navigateToSomethingElseScreen = navigateToSomethingElseScreen,
                    onSkipClicked = onSkipClicked,
                )
            },
            onBackBtnClick = { onBackBtnClick() },
            onSkipBtnClicked = {
                sharedViewModel.trackStep5()
                onSkipClicked()
            },
        )
    }
}

/**
 * Parameter order differs from the delete version, with onSkipClicked before
 * navigateToSomethingElseScreen, so positional callers must follow this order.
 */
fun NavGraphBuilder.pauseAccountGarvaRiaCategoryScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    navigateToSubCategoryScreen: () -> Unit,
    onSkipClicked: () -> Unit,
    navigateToSomethingElseScreen: () -> Unit,
    onBackBtnClick: () -> Unit,
) {
    composable(route = "pauseAccountGarvaRiaCategoryScreenRoute") {
        // Same layout as the delete flow, but the skeleton's skip button calls trackStep8 instead
        // of trackStep5.
        GarvaRiaSkeleton(
            title = R.string.exit_interview_pause_account_title,
            subHeader = R.string.exit_interview_category_step,
            content = {
                ExitReasonCategoryScreen(
                    homepageViewModel = sharedViewModel,
                    navigateToSubCategoryScreen = navigateToSubCategoryScreen,
                    navigateToSomethingElseScreen = navigateToSomethingElseScreen,
                    onSkipClicked = onSkipClicked,
                )
            },
            onBackBtnClick = { onBackBtnClick() },
            onSkipBtnClicked = {
                sharedViewModel.trackStep8()
                onSkipClicked()
            },
        )
    }
}
