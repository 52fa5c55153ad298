package navigation.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

object NavigationUi {

    /**
     * Updates the [Toolbar] on every navigation event using the label in the [NavDestination].
     *
     * This will also update the navigation icon.
     *
     * Calling this method will automatically call
     * [NavController.addOnDestinationChangedListener].
     *
     * @param toolbar      The toolbar to use with the navController
     * @param navController The NavController to setup with the Toolbar
     * @param configuration Additional configuration for highlighting the set of
     * top level destinations through the navigation icon shown in the
     * Toolbar.
     */
    @JvmStatic
    fun setupWithNavController(
        toolbar: Toolbar,
        navController: NavController,
        configuration: NavigationConfiguration
    ) {
        // The listener holds the toolbar weakly and unregisters itself once the toolbar has been
        // collected.
        navController.addOnDestinationChangedListener(
            ToolbarNavigationListener(
                toolbar,
                configuration
            )
        )

        // Clicks go through navigateUp, so on a top-level destination with a drawer the icon opens
        // the drawer instead of navigating.
        toolbar.setNavigationOnClickListener { v ->
           navigateUp(navController, configuration)
        }
    }

    /**
     * This method will handle calling [NavController.navigateUp] or opening the
     * drawer based on the matching destination.
     *
     * If the current destination is a top level destination and a drawer is configured,
     * calling this method will open the drawer.
     *
     * Otherwise the NavController [Navigation.NavController.navigateUp] method will be called,
     * and the configured fallback if that fails.
     *
     * @param navController The NavController used for looking up navigating up.
     * @param configuration Additional configuration for opening the drawer when on top level
     * destinations.
     * @return `true` if the drawer was opened, [NavController.navigateUp] was `true`
     * or the fallback returned `true`, else `false`.
     */
    @JvmStatic
    fun navigateUp(
        navController: NavController,
        configuration: NavigationConfiguration
    ): Boolean {
        val drawerLayout = configuration.drawerLayout
        val currentDestination = navController.currentDestination
        // With no current destination, the drawer branch is skipped and plain up navigation is
        // tried.
        return if (drawerLayout != null && currentDestination != null && configuration.isTopLevel(
                currentDestination
            )
        ) {
            drawerLayout.open()
            true
        } else navController.navigateUp() || configuration.fallback?.onNavigateUp() ?: false
    }
}
