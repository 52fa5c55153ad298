/*
 * Adds one destination that asks the user to confirm pausing their account, plus a NavController
 * extension that opens it. The destination wraps the confirmation content in GarvaRiaSkeleton with
 * a fixed title. Pause and cancel clicks are handed straight to the caller's callbacks. The up
 * action first records a Cancel action on the shared view model and then calls onBackClicked.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.GarvaRiaUserAction
import com.evberio.android.app.garvaria.ui.screens.GarvaRiaSkeleton
import com.evberio.android.app.garvaria.ui.screens.confirmPauseAccountScreen

/**
 * The registration and the navigate call must both use this one string; a route with no registered
 * destination cannot be navigated to.
 */
private const val CONFIRM_PAUSE_ACCOUNT_ROUTE = "confirmPauseScreenRoute"

fun NavGraphBuilder.confirmPauseAccountScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onPauseClicked: () -> Unit,
    onCancelClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    composable(CONFIRM_PAUSE_ACCOUNT_ROUTE) {
        GarvaRiaSkeleton(
            content = {
                confirmPauseAccountScreen(
                    sharedViewModel = sharedViewModel,
                    onPauseClicked = onPauseClicked,
                    onCancelClicked = onCancelClicked
                )
            },
            titleId = R.string.exit_interview_pause_confirm_title,
            onUpClicked = {
                sharedViewModel.trackAction(GarvaRiaUserAction.Cancel)
                onBackClicked()
            }
        )
    }
}

/**
 * A null navOptions leaves the default navigation behaviour in place.
 */
fun NavController.navigateToConfirmPauseAccountScreen(navOptions: NavOptions? = null) {
    this.navigate(CONFIRM_PAUSE_ACCOUNT_ROUTE, navOptions)
}
