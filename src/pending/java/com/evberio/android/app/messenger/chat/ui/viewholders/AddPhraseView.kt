/*
 * Inflates the add-phrase layout into this ConstraintLayout and passes cancel and save taps on to
 * an AddPhraseCallback. The child views are looked up lazily on first use, which comes after init
 * has inflated the layout. setCallbackForAddPhrase must be called before any tap can reach the
 * callback, because it stores the callback and only then attaches the listeners. Save passes the
 * editor's current text, and a text watcher enables save only while that text is not blank.
 */
package com.evberio.android.app.messenger.chat.ui.viewholders

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R

class AddPhraseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setCallbackForAddPhrase; the click listeners read it at tap time, not when they
     * are attached.
     */
    private lateinit var callback: AddPhraseCallback
    private val cancelView: TextView by lazy { findCancelButton() }
    private val saveView: TextView by lazy { findSaveButton() }
    val editText: EditText by lazy { findEditText() }

    init {
        inflate(context, R.layout.view_holder_add_phrase, this)
    }

    private fun setupListeners() {
        fun onCancelClick(it: View) {
            callback.onAddPhraseCancelled()
        }
        cancelView.setOnClickListener { onCancelClick(it) }

        fun onSaveClick(it: View) {
            callback.onPhraseSaved(
                editText.text.toString()
            )
        }

        saveView.setOnClickListener { onSaveClick(it) }
        editText.addTextChangedListener(object : TextWatcher {
            // Saving is only possible once the phrase contains non-blank text
            override fun afterTextChanged(mEditable: Editable?) {
                val text = mEditable.toString()
                // For example, "   " disables save while " hi " enables it; the text handed to
                // onPhraseSaved is not trimmed.
                saveView.isEnabled = text.isNotBlank()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    fun setCallbackForAddPhrase(callback: AddPhraseCallback) {
        this.callback = callback
        // A second call adds another text watcher, because addTextChangedListener appends, while
        // the two click listeners are replaced.
        setupListeners()
    }

    private fun findEditText(): EditText {
        return findViewById(R.id.add_phrase_edit_text)
    }

    private fun findCancelButton(): TextView {
        return findViewById(R.id.add_phrase_cancel)
    }

    private fun findSaveButton(): TextView {
        return findViewById(R.id.add_phrase_save)
    }

    interface AddPhraseCallback {
        fun onPhraseSaved(phrase: String)
        fun onAddPhraseCancelled()
    }
}
