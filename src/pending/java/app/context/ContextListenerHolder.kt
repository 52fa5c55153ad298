/*
 * Holds the current Context and passes it to registered listeners: setContext notifies all of
 * them, addListener immediately delivers any context already set, and clearContext notifies no
 * one. The volatile field and copy-on-write set allow calls from several threads.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextListenerHolder {

    @Volatile private var context: Context? = null
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    fun setContext(context: Context) {
        this.context = context
        listeners.forEach { it.onContextChanged(context) }
    }

    fun clearContext() {
        this.context = null
    }

    fun addListener(listener: ContextListener) {
        context?.let { listener.onContextChanged(it) }
        listeners.add(listener)
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }

    fun getContext() = context
}
