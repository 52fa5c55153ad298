/*
 * Edits a single free-text profile value of up to 200 characters in a text input that can show an
 * error. A watcher checks every change to the text. Text within the limit clears the error,
 * replaces the item's values with the new text and reports the item. Longer text shows the error
 * and leaves the item as it was. The stored text is put into the field only after the watcher is
 * attached.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem

import profileitem.ProfileItemListener

class SimpleText(
    context: Context,
    val stat: ProfileItem,
    val listener: ProfileItemListener
) : ConstraintLayout(context) {

    private val headline by lazy { findViewById<TextInputEditText>(R.id.headline) }
    private val headlineAboutMe by lazy { findViewById<TextInputLayout>(R.id.headline_about_me) }

    init {
        LayoutInflater.from(context).inflate(R.layout.edittext_ml, this, true)
        headline.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Lengths from 0 to 200 are accepted. At 201 characters the error is shown, and
                // the last accepted text stays in the item.
                if (0 <= editable.length && editable.length < MAX_HEADLINE_LENGTH + 1) {
                    hideHeadlineError()
                    val newHeadline = editable.toString()
                    saveHeadline(newHeadline)
                } else {
                    onHeadlineTooLong()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // ignore
            }
        })

        // Because the watcher is already attached, setting the stored text here runs
        // afterTextChanged and reports the item once during construction. An empty array or empty
        // text leaves the field blank and reports nothing.
        if (stat.values.isNotEmpty() && (stat.values[0].toString().length > 0)) {
            headline.setText(stat.values[0].toString(), TextView.BufferType.NORMAL)
        }
    }

    private fun saveHeadline(newText: String) {
        // This replaces the whole array, so any entries after the text are dropped.
        stat.values = arrayOf<Any>(newText)
        listener.onStatChanged(stat)
    }

    private fun hideHeadlineError() {
        headlineAboutMe.isErrorEnabled = false
    }

    private fun onHeadlineTooLong() {
        val maxSymbols = context.getString(R.string.max_headline_symbols)
        headlineAboutMe.error = maxSymbols
        headlineAboutMe.isErrorEnabled = true
    }

    companion object {
        private const val MAX_HEADLINE_LENGTH = 200
    }
}
