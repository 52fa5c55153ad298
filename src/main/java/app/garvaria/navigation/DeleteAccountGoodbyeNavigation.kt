/*
 * Registers the goodbye destination shown after account deletion and provides the call that opens
 * it by the same route string; the membership flag is passed in when the graph is built.
 */
package app.garvaria.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel
import com.evberio.android.app.exit_interview.ui.GoodbyeScreen

fun NavGraphBuilder.addDeleteAccountGoodbyeScreen(
    sharedViewModel: GarvaRiaViewModel,
    isPlusMember: Boolean,
) {
    composable(route = "garvaRiaDeleteAccountGoodbyeScreenRoute") {
        GoodbyeScreen(sharedViewModel, isPlusMember)
    }
}

fun NavController.navigateToDeleteAccountGoodbye(navOtions: NavOptions? = null) {
    navigate(route = "garvaRiaDeleteAccountGoodbyeScreenRoute", navOptions = navOtions)
}
