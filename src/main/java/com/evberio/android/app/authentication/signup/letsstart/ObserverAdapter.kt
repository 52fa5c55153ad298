/*
 * Turns a function into an Observer that forwards each value to it.
 */
package com.evberio.android.app.authentication.signup.letsstart

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData observer; equality follows the wrapped function.
internal class ObserverAdapter<T> constructor(private val adapted: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        adapted(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return adapted
    }

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate counts as equal, and
     * hashCode below uses the same delegate to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }
}
