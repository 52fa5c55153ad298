/*
 * Reacts to destination changes by setting the title from the destination's label and choosing a
 * navigation icon. On a top-level destination with no drawer the icon is removed. Otherwise a
 * drawer-arrow drawable is shown, as a hamburger on top-level destinations when a drawer exists
 * and as an arrow elsewhere. Subclasses decide how the icon and title are applied. The drawer is
 * held weakly, and once it has been collected the listener removes itself from the controller.
 */
package navigation.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.customview.widget.Openable
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.d_2
import java.lang.ref.WeakReference

abstract class AbstractNavigationListener(
    private val context: Context,
    private val configuration: NavigationConfiguration
) : OnDestinationChangedListener {

    /**
     * Created lazily on first use and then reused, so later changes can animate from its current
     * progress.
     */
    private var drawerArrowDrawable: DrawerArrowDrawable? = null
    private var animator: ValueAnimator? = null
    private val drawerLayout: WeakReference<Openable>?

    init {
        drawerLayout = configuration.drawerLayout?.let { WeakReference(it) }
    }

    protected abstract fun setNavigationIcon(icon: Drawable?, contentDescription: Int)

    protected abstract fun setTitle(title: CharSequence?)

    private fun animateDrawerArrow(showAsDrawerToggle: Boolean) {
        var drawerArrowDrawable = this.drawerArrowDrawable
        val shouldAnimate: Boolean

        // On the first call there is no earlier state, so progress is set directly instead of
        // animated.
        if (drawerArrowDrawable == null) {
            drawerArrowDrawable = DrawerArrowDrawable(context).also { this.drawerArrowDrawable = it }
            shouldAnimate = false
        } else {
            shouldAnimate = true
        }

        setNavigationIcon(
            drawerArrowDrawable,
            if (showAsDrawerToggle) NavigationUiStrings.openDrawerDescription
            else NavigationUiStrings.navigateUpDescription
        )

        // Progress 0 draws the hamburger and 1 draws the back arrow.
        val endProgress = if (showAsDrawerToggle) 0f else 1f
        if (shouldAnimate) {
            val startProgress = drawerArrowDrawable.progress
            // Stops any running animation so that two animators never drive the same progress.
            animator?.cancel()

            animator = ObjectAnimator.ofFloat(drawerArrowDrawable, "progress",
                startProgress, endProgress
            ).apply {
                start()
            }
        } else {
            drawerArrowDrawable.progress = endProgress
        }
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {

        // Destinations of this type are ignored
        if (destination is d_2) {
            return
        }

        // Weak references can be cleared in the background, use a local strong reference
        val drawerLayout = drawerLayout?.get()

        // Unregisters only when a drawer was configured and has since been collected. Without a
        // configured drawer the field is null and this is skipped.
        if (this.drawerLayout != null && drawerLayout == null) {
            // Our drawer reference has been cleared, so we should unregister
            // from the NavController
            controller.removeOnDestinationChangedListener(this)
            return
        }

        val label = destination.fillInLabel(context, arguments)
        // A null label leaves the current title unchanged.
        label?.let {
            setTitle(it)
        }

        val isTopLevelDestination = configuration.isTopLevel(destination)
        // A top-level destination without a drawer gets no icon, and one with a drawer gets the
        // hamburger. Any non-top-level destination gets the arrow, whether or not there is a
        // drawer.
        if (drawerLayout == null && isTopLevelDestination) {
            setNavigationIcon(null, 0)
        } else {
            animateDrawerArrow(
                drawerLayout != null && isTopLevelDestination
            )
        }
    }
}
