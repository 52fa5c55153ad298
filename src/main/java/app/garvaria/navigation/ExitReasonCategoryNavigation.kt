/*
 * Registers two exit-reason category destinations, one for pausing and one for deleting an
 * account. Both reuse ExitReasonCategoryScreen with one shared GarvaRiaViewModel. Each wraps the
 * screen in GarvaRiaSkeleton with a skip label. The skeleton's trailing block calls a different
 * track method for each flow before passing control to onSkipClicked.
 */
package app.garvaria.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.exit_interview.ui.GarvaRiaSkeleton
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel
import com.evberio.android.app.exit_interview.ui.ExitReasonCategoryScreen

/**
 * Here onSkipClicked comes before navigateToSomethingElseScreen, the reverse of
 * addDeleteAccountCategoryScreen, so positional callers must follow each function's own order.
 */
fun NavGraphBuilder.addPauseAccountCategoryScreen(
    sharedViewModel: GarvaRiaViewModel,
    navigateToSubCategoryScreen: () -> Unit,
    onSkipClicked: () -> Unit,
    navigateToSomethingElseScreen: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    // Route literal kept separate from the delete variant so each flow gets its own destination.
    composable("pauseAccountGarvaRiaCategoryScreenRoute") {
        GarvaRiaSkeleton(
            content = {
                ExitReasonCategoryScreen(
                    sharedViewModel,
                    navigateToSubCategoryScreen,
                    navigateToSomethingElseScreen,
                    onSkipClicked
                )
            },
            titleRes = R.string.exit_interview_pause_account_title,
            secondaryRes = R.string.exit_interview_skip,
            onBackClicked = {
                onBackBtnClick()
            }
        ) {
            // The pause flow calls trackPauseCompleted first, so the event is recorded before
            // onSkipClicked runs.
            sharedViewModel.trackPauseCompleted()
            onSkipClicked()
        }
    }
}

fun NavGraphBuilder.addDeleteAccountCategoryScreen(
    sharedViewModel: GarvaRiaViewModel,
    navigateToSubCategoryScreen: () -> Unit,
    navigateToSomethingElseScreen: () -> Unit,
    onSkipClicked: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    composable("deleteAccountGarvaRiaCategoryScreenRoute") {
        GarvaRiaSkeleton(
            content = {
                ExitReasonCategoryScreen(
                    sharedViewModel,
                    navigateToSubCategoryScreen,
                    navigateToSomethingElseScreen,
                    onSkipClicked
                )
            },
            titleRes = R.string.exit_interview_delete_account_title,
            secondaryRes = R.string.exit_interview_skip,
            onBackClicked = {
                onBackBtnClick()
            }
        ) {
            // Unlike the pause route, the delete flow calls trackSubmitStarted here rather than a
            // completion event.
            sharedViewModel.trackSubmitStarted()
            onSkipClicked()
        }
    }
}
