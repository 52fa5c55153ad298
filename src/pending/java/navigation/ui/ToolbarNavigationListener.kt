/*
 * Applies the shared destination logic to a Toolbar by setting its navigation icon, content
 * description and title. The toolbar is held weakly, so each setter does nothing once it has been
 * collected. The next destination change then unregisters the listener before the base logic runs.
 */
package navigation.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.transition.TransitionManager
import java.lang.ref.WeakReference

class ToolbarNavigationListener(
    toolbar: Toolbar,
    configuration: NavigationConfiguration
) : AbstractNavigationListener(toolbar.context, configuration) {

    private val toolbarRef: WeakReference<Toolbar>

    init {
        toolbarRef = WeakReference(toolbar)
    }

    override fun setNavigationIcon(icon: Drawable?, contentDescription: Int) {
        val toolbar = toolbarRef.get() ?: return
        // Checked before the assignment, because afterwards navigationIcon already holds the new
        // value. A transition starts only when an existing icon is being removed.
        val shouldBeginTransition = icon == null && toolbar.navigationIcon != null

        toolbar.navigationIcon = icon
        toolbar.setNavigationContentDescription(contentDescription)

        if (shouldBeginTransition) {
            TransitionManager.beginDelayedTransition(toolbar)
        }
    }

    override fun setTitle(title: CharSequence?) {
        val toolbar = toolbarRef.get() ?: return
        toolbar.title = title
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Returning here also skips the base class's title and icon work for a toolbar that no
        // longer exists.
        if (toolbarRef.get() == null) {
            controller.removeOnDestinationChangedListener(this)
            return
        }
        super.onDestinationChanged(controller, destination, arguments)
    }
}
