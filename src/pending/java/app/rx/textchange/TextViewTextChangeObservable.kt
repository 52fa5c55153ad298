/*
 * Turns text edits on a TextView into a stream of CharSequence values. For each observer, N
 * creates one listener, passes it to observer.onSubscribe and then attaches it to the view. The
 * listener forwards the text from each onTextChanged call, and its a() detaches it from the view.
 */
package app.rx.textchange

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import b7.b_2
import app.observable.a_2
import e7.w_2

internal class TextViewTextChangeObservable(private val view: TextView) : a_2<CharSequence>() {

    override fun N(observer: w_2<in CharSequence>) {
        val listener = TextViewChangeListener(view, observer)
        observer.onSubscribe(listener)
        view.addTextChangedListener(listener)

    }

    override fun L(): CharSequence = view.text

    private class TextViewChangeListener(private val view: TextView,
                                         private val observer: w_2<in CharSequence>)
        : b_2(), TextWatcher {

        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Edits that arrive after disposal are not forwarded to the observer.
            if (!isDisposed) {
                observer.onNext(s)
            }
        }

        override fun a() {
            view.removeTextChangedListener(this)
        }
    }
}
