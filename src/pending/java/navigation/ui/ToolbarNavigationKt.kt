package navigation.ui

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

/**
 * Updates the [Toolbar] on every navigation event using the label in the [NavDestination].
 *
 * This will also update the navigation icon.
 *
 * Calling this method will automatically call
 * [NavController.addOnDestinationChangedListener].
 *
 * @receiver The toolbar to use with the navController
 * @param navController The NavController to setup with the Toolbar
 * @param configuration Additional configuration for highlighting the set of
 * top level destinations through the navigation icon shown in the
 * Toolbar.
 */
fun Toolbar.setupWithNavController(
    navController: NavController,
    configuration: NavigationConfiguration
) = NavigationUi.setupWithNavController(this, navController, configuration)
