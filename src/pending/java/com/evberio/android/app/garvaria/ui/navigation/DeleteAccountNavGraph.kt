/*
 * Builds a nested delete-account graph under one route, and all of its screens share a single view
 * model. That view model's membership check picks the start screen. The category, sub-category and
 * something-else screens each lead to the delete-account screen, which in turn leads to the
 * goodbye screen. Back actions pop the back stack. The "user has account" choices call
 * finishActivity to leave the flow entirely.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.navigation
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel

private const val DELETE_ACCOUNT_GRAPH_ROUTE = "deleteAccountGraph"

fun NavGraphBuilder.deleteAccountNavGraph(
    navController: NavController,
    sharedViewModel: GarvaRiaSharedViewModel,
    finishActivity: () -> Unit,
) {
    // isPlusMember() is read only when this builder runs, so a later change in membership does not
    // move the start destination until the graph is built again.
    navigation(
        startDestination = startRouteFor(sharedViewModel.isPlusMember()),
        route = DELETE_ACCOUNT_GRAPH_ROUTE
    ) {
        // Both the pause and continue paths here push the same delete-account screen, so returning
        // from it lands back on the screen that opened it.
        deleteAccountGarvaRiaCategoryScreen(
            sharedViewModel = sharedViewModel,
            onForgotPasswordClicked = { navController.navigateToDeleteAccountGarvaRiaSubCategoryScreen() },
            onSomethingElseClicked = { navController.navigateToDeleteAccountSomethingElse() },
            onPauseAccount = {
                navController.navigateToDeleteAccountScreen()
            },
            onBackClicked = {
                navController.popBackStack()
            }
        )
        deleteAccountGarvaRiaSubCategoryScreen(
            sharedViewModel = sharedViewModel,
            onPauseAccount = {
                navController.navigateToDeleteAccountScreen()
            },
            onContinueClicked = {
                navController.navigateToDeleteAccountScreen()
            },
            onBackClicked = {
                navController.popBackStack()
            },
            onUserHasAccountClicked = {
                finishActivity()
            }
        )
        addDeleteAccountSomethingElseScreen(
            sharedViewModel = sharedViewModel,
            onPauseAccount = {
                navController.navigateToDeleteAccountScreen()
            },
            onContinueClicked = {
                navController.navigateToDeleteAccountScreen()
            },
            onBackClicked = {
                navController.popBackStack()
            }
        )
        // goBack pops only this screen; gotoGoodbyeScreen pushes the goodbye screen on top,
        // leaving this screen underneath it.
        deleteAccountScreen(
            sharedViewModel = sharedViewModel,
            goBack = { navController.popBackStack() },
            onUserHasAccountClicked = { finishActivity() },
            gotoGoodbyeScreen = { navController.navigateToDeleteAccountGoodbyeScreen() }
        )
        // The goodbye screen gets isPlus(), which is a different call from the isPlusMember() used
        // for the start route. Its value is also fixed at build time.
        deleteAccountGoodbyeScreen(
            sharedViewModel = sharedViewModel,
            isPlus = sharedViewModel.isPlus()
        )
    }
}

/**
 * For example, true gives "deleteAccountGarvaRiaCategoryScreenRoute" and false gives
 * "garvaRiaDeleteAccountConfirmPasswordScreenRoute". Each literal must match the route string its
 * destination registers.
 */
private fun startRouteFor(isPlusMember: Boolean) = when (isPlusMember) {
    true -> "deleteAccountGarvaRiaCategoryScreenRoute"

    false -> "garvaRiaDeleteAccountConfirmPasswordScreenRoute"
}

/**
 * Navigating to the graph route enters the graph at whichever start destination was chosen when it
 * was built.
 */
fun NavController.navigateToDeleteAccountGraph(navOptions: NavOptions? = null) {
    this.navigate(DELETE_ACCOUNT_GRAPH_ROUTE, navOptions)
}
