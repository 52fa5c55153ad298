package app.util.extensions

import android.app.Activity
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import com.evberio.android.app.R

/**
 * Returns the first [CoordinatorLayout] found in the app bar layout (or in the content view if there
 * is no app bar layout), or that view itself if it holds no [CoordinatorLayout].
 */
fun Activity.findRootViewGroup(): ViewGroup {
    val appBarLayout = findViewById<ViewGroup>(R.id.app_bar_layout)
    val contentView = appBarLayout ?: findViewById<ViewGroup>(android.R.id.content)
    // Throws if neither the app bar layout nor the content view exists.
    return findCoordinatorLayout(contentView) ?: contentView!!
}

private fun findCoordinatorLayout(group: ViewGroup?): CoordinatorLayout? {
    if (group == null) return null

    if (group is CoordinatorLayout) return group

    // Depth-first and lazy: the search stops at the first child subtree that holds a
    // CoordinatorLayout.
    return group.children.filterIsInstance<ViewGroup>().map { findCoordinatorLayout(it) }
        .firstOrNull { it != null }
}
