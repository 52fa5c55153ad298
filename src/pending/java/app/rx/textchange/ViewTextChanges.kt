package app.rx.textchange

import android.widget.TextView
import app.observable.a_2

/**
 * Create an observable of character sequences for text changes on [TextView]. Values will be the
 * current [TextView.getText].
 *
 * The created observable uses [TextView.addTextChangedListener] to observe text changes.
 */
fun TextView.textChanges(): a_2<CharSequence> {
    // Every subscriber gets its own TextWatcher, added when it subscribes.
    return TextViewTextChangeObservable(this)
}
