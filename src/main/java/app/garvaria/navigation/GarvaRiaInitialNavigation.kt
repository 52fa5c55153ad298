/*
 * Registers the first exit-interview destination, which hands GarvaRiaInitialScreen the shared
 * view model plus the pause and delete callbacks. Back presses on this screen first submit a
 * Cancel action to the view model. Only then is control passed to onBackBtnClick.
 */
package app.garvaria.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.exit_interview.ui.GarvaRiaInitialScreen
import com.evberio.android.app.exit_interview.ui.GarvaRiaSkeleton
import com.evberio.android.app.exit_interview.ui.GarvaRiaUserAction
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

fun NavGraphBuilder.addGarvaRiaInitialScreen(
    sharedViewModel: GarvaRiaViewModel,
    onPauseAccountClicked: () -> Unit,
    onDeleteAccountClicked: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    // No shared route constant is defined here, so any navigate call targeting this screen must
    // repeat this exact string.
    composable("garvaRiaInitialScreenRoute") {
        GarvaRiaSkeleton(
            content = {
                GarvaRiaInitialScreen(
                    sharedViewModel,
                    onPauseAccountClicked,
                    onDeleteAccountClicked
                )
            },
            titleRes = R.string.exit_interview_initial_screen_title,
            secondaryRes = null,
            onBackClicked = {
                // Leaving from the first screen counts as cancelling the exit interview
                sharedViewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                onBackBtnClick()
            }
        )
    }
}
