/*
 * Holds a view's detach listeners in the order they were added and calls them newest first.
 */
package view.listeners

internal class ViewListenerRegistry {

    private val listeners = ArrayList<OnDetachListener>()

    fun addListener(listener: OnDetachListener) {
        listeners += listener
    }

    fun removeListener(listener: OnDetachListener) {
        listeners -= listener
    }

    fun notifyDetached() {
        // Walking backwards lets a listener remove itself during its callback without another
        // listener being skipped.
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onDetached()
        }
    }
}
