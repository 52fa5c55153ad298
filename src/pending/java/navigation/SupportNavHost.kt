package navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost

@Composable
fun SupportNavHostContent(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    startDestination: String,
    onBackPressed: () -> Unit
) {
    // startDestination must equal one of the routes registered below.
    NavHost(navController = navController, startDestination = startDestination) {
        // The back buttons call onBackPressed rather than navController, so they never pop this
        // host's stack.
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

/**
 * Built anew on each click. This is the only path in this host to the get-support screen.
 */
private fun NavController.navigateToGetSupport() =
    navigateToGetSupportScreen(
        // animation resource ids
        NavOptions.Builder()
            .b(2130772033)
            .c(2130772035)
            .e(2130772033)
            .f(2130772035)
            .build()
    )
