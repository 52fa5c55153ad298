/*
 * Builds the support navigation graph from two destinations: the support start screen and the
 * get-support screen. The start screen's get-support action opens the second screen with slide
 * animations. Both screens share one view model factory and send back presses to the same
 * callback.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import com.evberio.android.app.R

@Composable
fun SupportNavHostContent(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    startDestination: String,
    onBackPressed: () -> Unit
) {
    // startDestination must equal one of the registered routes, "supportScreenRoute" or
    // "getSupportScreenRoute", or building the graph fails.
    NavHost(navController = navController, startDestination = startDestination) {
        addStartDestinationSupportScreen(
            viewModelFactory = viewModelFactory,
            onBackBtnClick = { onBackPressed() },
            onGetSupportClick = { navController.navigateToGetSupport() }
        )
        addGetSupportScreen(
            viewModelFactory = viewModelFactory,
            onBackBtnClick = { onBackPressed() }
        )
    }
}

private fun NavController.navigateToGetSupport() =
    navigateToGetSupportScreen(
        // animation resource ids
        NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_right)
            .setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_right)
            .setPopExitAnim(R.anim.slide_out_left)
            .build()
    )
