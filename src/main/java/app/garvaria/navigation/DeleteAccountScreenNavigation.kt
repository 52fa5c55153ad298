/*
 * Registers the delete-account password confirmation destination in a navigation graph and
 * provides a NavController extension to reach it. Both sides depend on the same literal route
 * string.
 */
package app.garvaria.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.R
import com.evberio.android.app.exit_interview.ui.DeleteAccountScreen
import com.evberio.android.app.exit_interview.ui.GarvaRiaSkeleton
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

fun NavGraphBuilder.addDeleteAccountConfirmPasswordScreen(
    viewModel: GarvaRiaViewModel,
    onBackBtnClick: () -> Unit,
    onCancelClicked: () -> Unit,
    navigateToGoodbyeScreen: () -> Unit,
) {
    // This route literal must match the one in navigateToDeleteAccountConfirmPassword exactly.
    // Renaming only one side leaves navigate with no destination to find.
    composable("garvaRiaDeleteAccountConfirmPasswordScreenRoute") {
        // Back goes straight to onBackBtnClick without a view-model call. secondaryRes is null, so
        // no secondary label is supplied.
        GarvaRiaSkeleton(
            content = {
                DeleteAccountScreen(
                    viewModel,
                    onCancelClicked,
                    navigateToGoodbyeScreen
                )
            },
            titleRes = R.string.exit_interview_delete_account_title,
            secondaryRes = null,
            onBackClicked = onBackBtnClick
        )
    }
}

fun NavController.navigateToDeleteAccountConfirmPassword(
    navOptions: NavOptions? = null
) {
    // With null navOptions, the controller uses its default navigation behaviour.
    navigate("garvaRiaDeleteAccountConfirmPasswordScreenRoute", navOptions)
}
