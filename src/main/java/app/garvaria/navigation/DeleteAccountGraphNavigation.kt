/*
 * Builds the nested delete-account graph and gives the call that opens it by its route. Every
 * screen shares one view model, and each screen's callbacks are wired here to navigation calls, so
 * the flow runs from the reason screens to the password check and then to the goodbye screen. Back
 * callbacks pop one entry, while cancel on the sub-category screen finishes the activity.
 */
package app.garvaria.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.navigation
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

// With the pause feature on, the graph starts with the exit interview; otherwise it goes straight to the password check.
private fun deleteAccountStartDestination(isPauseFeatureEnabled: Boolean): String {
    return if (isPauseFeatureEnabled) "deleteAccountGarvaRiaCategoryScreenRoute"
    else "garvaRiaDeleteAccountConfirmPasswordScreenRoute"
}

fun NavController.navigateToDeleteAccountGraph(navOptions: NavOptions? = null) {
    navigate(route = "deleteAccountGraph", navOptions = navOptions)
}

fun NavGraphBuilder.addDeleteAccountGraph(
    navController: NavController,
    sharedViewModel: GarvaRiaViewModel,
    finishActivity: () -> Unit
) {
    navigation(
        startDestination = deleteAccountStartDestination(sharedViewModel.isPauseFeatureEnabled),
        route = "deleteAccountGraph"
    ) {
        addDeleteAccountCategoryScreen(
            sharedViewModel,
            { navController.navigateToDeleteAccountSubCategory() },
            { navController.navigateToDeleteAccountSomethingElse() },
            { navController.navigateToDeleteAccountConfirmPassword() },
            { navController.popBackStack() }
        )

        // Continue and skip both lead to the password check, so skipping the sub-category question
        // still reaches deletion.
        addDeleteAccountSubCategory(
            sharedViewModel,
            { navController.navigateToDeleteAccountConfirmPassword() },
            { navController.navigateToDeleteAccountConfirmPassword() },
            { navController.popBackStack() },
            { finishActivity() }
        )

        deleteAccountSomethingElseGarvaRiaCategoryScreen(
            sharedViewModel,
            { navController.navigateToDeleteAccountConfirmPassword() },
            { navController.navigateToDeleteAccountConfirmPassword() },
            { navController.popBackStack() }
        )

        // There are two cancel paths: onBackBtnClick pops one screen, while onCancelClicked
        // finishes the whole activity.
        addDeleteAccountConfirmPasswordScreen(
            sharedViewModel,
            { navController.popBackStack() },
            { finishActivity() },
            { navController.navigateToDeleteAccountGoodbye() }
        )

        addDeleteAccountGoodbyeScreen(
            sharedViewModel,
            sharedViewModel.isPlusMember
        )
    }
}
