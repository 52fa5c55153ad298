/*
 * Lets views carry detach callbacks and a marked flag in view tags. Each view gets its own
 * ViewListenerRegistry under the listener tag key when one is first needed. The marked flag can be
 * read on a view itself or on any of its ancestors.
 */
package view.listeners

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ancestors
import androidx.core.view.allViews
import androidx.core.view.children

private val listenerTagKey = ViewTagKeys.listener

fun View.addDetachListener(listener: OnDetachListener) {
    getHolder().addListener(listener)
}

fun View.notifyDetached() {
    // allViews includes the view itself and every descendant.
    allViews.forEach { view -> view.getHolder().notifyDetached() }
}

fun ViewGroup.notifyDetachedChildren() {
    // Only direct children are notified, not the group itself or deeper descendants.
    children.forEach { view -> view.getHolder().notifyDetached() }
}

private fun View.getHolder(): ViewListenerRegistry {
    return getTag(listenerTagKey) as ViewListenerRegistry? ?: ViewListenerRegistry().also { holder ->
        setTag(listenerTagKey, holder)
    }
}

private val markedTagKey = ViewTagKeys.marked

fun View.isMarked(): Boolean = (getTag(markedTagKey) as? Boolean) ?: false

fun View.hasMarkedParent(): Boolean = ancestors.any { it is View && it.isMarked() }

fun View.removeDetachListener(listener: OnDetachListener) {
    getHolder().removeListener(listener)
}

fun View.setMarked(isMarked: Boolean) {
    setTag(markedTagKey, isMarked)
}
