/*
 * Registers the delete-account confirmation destination in a navigation graph and provides the
 * matching call to open it, wrapping the screen in the shared skeleton with its headline and back
 * handler.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.screens.GarvaRiaSkeleton
import com.evberio.android.app.garvaria.ui.screens.deleteAccountScreen

/**
 * The cancel and goodbye callbacks go to the screen content unchanged, while the back callback
 * goes only to the skeleton.
 */
fun NavGraphBuilder.deleteAccountScreen(
    viewModel: GarvaRiaSharedViewModel,
    onBackBtnClick: () -> Unit,
    onCancelClicked: () -> Unit,
    navigateToGoodbyeScreen: () -> Unit
) {
    composable(route = "garvaRiaDeleteAccountConfirmPasswordScreenRoute") {
        GarvaRiaSkeleton(
            content = {
                deleteAccountScreen(
                    viewModel = viewModel,
                    onCancelClicked = onCancelClicked,
                    navigateToGoodbyeScreen = navigateToGoodbyeScreen
                )
            },
            titleId = R.string.exit_interview_delete_account_headline,
            onBackBtnClick = onBackBtnClick
        )
    }
}

fun NavController.navigateToDeleteAccountScreen(
    navOptions: NavOptions? = null
) {
    // This route string must match the one registered in deleteAccountScreen exactly, or
    // navigation finds no destination.
    navigate("garvaRiaDeleteAccountConfirmPasswordScreenRoute", navOptions)
}
