/*
 * Registers the pause-confirmation destination in a navigation graph and provides the matching
 * call that opens it. Both use the same literal route string, so changing one without the other
 * leaves navigation pointing at no destination.
 */
package app.garvaria.navigation

import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.exit_interview.ui.ConfirmPauseAccountScreen
import com.evberio.android.app.exit_interview.ui.GarvaRiaSkeleton
import com.evberio.android.app.exit_interview.ui.GarvaRiaUserAction
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

fun NavGraphBuilder.addConfirmPauseScreen(
    sharedViewModel: GarvaRiaViewModel,
    onPauseClicked: () -> Unit,
    onCancelClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    composable(route = "confirmPauseScreenRoute") {
        GarvaRiaSkeleton(
            onBackClicked = remember(sharedViewModel, onBackClicked) { {
                sharedViewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                onBackClicked()
            }},
            titleRes = R.string.exit_interview_pause_account,
            content = {
                ConfirmPauseAccountScreen(
                    sharedViewModel,
                    onPauseClicked = onPauseClicked,
                    onCancelClicked
                )
            }
        )
    }
}

fun NavController.navigateToConfirmPause(navOtions: NavOptions? = null) {
    navigate(
        route = "confirmPauseScreenRoute",
        navOptions = navOtions
    )
}
