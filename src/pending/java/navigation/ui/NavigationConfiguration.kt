package navigation.ui

import androidx.customview.widget.Openable
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import java.util.HashSet

/**
 * Configuration options for navigation. This includes a set of top level destinations and an
 * optional [Openable]
 */
class NavigationConfiguration private constructor(
    private val topLevelDestinationIds: Set<Int>,
    val drawerLayout: Openable?,
    val fallback: NavigateUpFallback?
) {
    /**
     * Checks whether or not the passed in [NavDestination] is a top-level destination.
     *
     * @NOTE This checks the [NavGraph]s in the current [NavDestination] hierarchy.
     *
     * If a top-level id belongs to a [NavGraph] in that hierarchy, the destination only counts
     * when it is the start destination of that graph.
     *
     * @return boolean `true` if the destination is a top-level destination.
     */
    fun isTopLevel(
        destination: NavDestination
    ): Boolean = destination.hierarchy.any { d ->
        topLevelDestinationIds.contains(d.id) && (d !is NavGraph || destination.id == d.findStartDestination().id)
    }

    /**
     * The set only ever holds the graph's start destination id; no builder method adds further
     * ids.
     */
    class Builder(navGraph: NavGraph) {
        private val topLevelIds = HashSet<Int>()
        private var drawerLayout: Openable? = null
        private var fallback: NavigateUpFallback? = null

        init {
            val startDestinationId = navGraph.findStartDestination().id
            topLevelIds.add(startDestinationId)
        }

        /**
         * Set the [Openable] used as part of [navigateUp].
         *
         * If it exists and the current destination matches the top level destinations,
         * [navigateUp] will open it rather than navigating up
         */
        fun setDrawerLayout(drawerLayout: Openable): Builder {
            // Held strongly here; listeners built from this configuration keep only a weak
            // reference to it.
            this.drawerLayout = drawerLayout
            return this
        }

        fun setFallback(fallback: NavigateUpFallback): Builder {
            this.fallback = fallback
            return this
        }

        /**
         * Without a fallback, navigateUp returns false when the NavController cannot go up.
         */
        fun build(): NavigationConfiguration {
            return NavigationConfiguration(
                topLevelIds,
                drawerLayout,
                fallback
            )
        }
    }

    /**
     * Return true if the up action was handled.
     */
    interface NavigateUpFallback {
        fun onNavigateUp(): Boolean
    }
}
