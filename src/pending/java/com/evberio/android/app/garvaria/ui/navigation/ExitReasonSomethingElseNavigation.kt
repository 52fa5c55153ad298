/*
 * Adds two exit-interview destinations for a "something else" reason, one for account deletion and
 * one for account pausing, each with a matching navigate extension. Each pair repeats its route
 * literal in both the navigate call and the composable registration, so the two literals must stay
 * identical or navigation will not find the destination. Both destinations render the same screen
 * inside GarvaRiaSkeleton with the passed-in shared view model and the same progress string.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.screens.GarvaRiaSkeleton
import com.evberio.android.app.garvaria.ui.screens.ExitReasonSomethingElseScreen

/**
 * A null navOptions navigates with the NavController defaults.
 */
fun NavController.navigateToDeleteAccountSomethingElse(
    navOptions: NavOptions? = null
) = navigate(route = "deleteAccountSomethingElseExitCategoryScreenRoute", navOptions = navOptions)

fun NavGraphBuilder.deleteAccountSomethingElseGarvaRiaCategoryScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit,
) = composable(
    route = "deleteAccountSomethingElseExitCategoryScreenRoute"
) {
    // onBackBtnClick goes to both the skeleton and the inner screen, so either back control runs
    // the same handler, while skip is handled only by the skeleton.
    GarvaRiaSkeleton(
        backBtnClicked = onBackBtnClick,
        skipBtnClicked = onSkipButtonClicked,
        content = {
            ExitReasonSomethingElseScreen(
                sharedViewModel = sharedViewModel,
                onContinueClicked = onContinueClicked,
                onBackBtnClick = onBackBtnClick
            )
        },
        headerText = R.string.account_deletion_exit_interview_title,
        progressPercentage = R.string.exit_interview_progress_percentage_2
    )
}

fun NavController.navigateToPauseAccountSomethingElse(
    navOptions: NavOptions? = null
) = navigate(route = "pauseAccountSomethingElseExitCategoryScreenRoute", navOptions = navOptions)

/**
 * Mirrors the deletion destination; only the route and headerText differ.
 */
fun NavGraphBuilder.pauseAccountSomethingElseGarvaRiaCategoryScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onContinueClicked: () -> Unit,
    onSkipButtonClicked: () -> Unit,
    onBackBtnClick: () -> Unit
) = composable(
    route = "pauseAccountSomethingElseExitCategoryScreenRoute"
) {
    GarvaRiaSkeleton(
        backBtnClicked = onBackBtnClick,
        skipBtnClicked = onSkipButtonClicked,
        content = {
            ExitReasonSomethingElseScreen(
                sharedViewModel = sharedViewModel,
                onContinueClicked = onContinueClicked,
                onBackBtnClick = onBackBtnClick
            )
        },
        headerText = R.string.account_pausing_exit_interview_title,
        progressPercentage = R.string.exit_interview_progress_percentage_2
    )
}
