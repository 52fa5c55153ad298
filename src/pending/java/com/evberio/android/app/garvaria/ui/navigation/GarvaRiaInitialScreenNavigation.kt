/*
 * Registers the exit interview's starting destination inside the shared skeleton with its title,
 * and its content offers the pause and delete options.
 */
package com.evberio.android.app.garvaria.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.GarvaRiaUserAction
import com.evberio.android.app.garvaria.ui.screens.GarvaRiaSkeleton
import com.evberio.android.app.garvaria.ui.screens.garvaRiaInitialScreen

/**
 * The pause and delete callbacks reach the content unchanged, but the back callback is wrapped so
 * the view model records a cancel action before it runs.
 */
fun NavGraphBuilder.garvaRiaInitialScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onPauseAccountClicked: () -> Unit,
    onDeleteAccountClicked: () -> Unit,
    onBackBtnClick: (() -> Unit)
) {
    // Any code opening the exit interview must navigate to this exact route string for this
    // destination to appear.
    composable(route = "garvaRiaInitialScreenRoute") {
        GarvaRiaSkeleton(
            content = {
                garvaRiaInitialScreen(
                    sharedViewModel = sharedViewModel,
                    onPauseAccountClicked = onPauseAccountClicked,
                    onDeleteAccountClicked = onDeleteAccountClicked
                )
            },
            titleId = R.string.exit_interview_initial_title,
            onBackBtnClick = {
                // Leaving the initial screen counts as cancelling the exit interview
                sharedViewModel.trackAction(GarvaRiaUserAction.Cancel)
                onBackBtnClick.invoke()
            }
        )
    }
}
