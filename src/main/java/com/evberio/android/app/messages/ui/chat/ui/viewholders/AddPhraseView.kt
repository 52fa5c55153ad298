/*
 * Inflates a phrase entry layout into itself and reports cancel or save through a callback. Child
 * views are looked up lazily, so the lookups happen after init has inflated the layout.
 * setCallbackForAddPhrase must run before any click because the callback is lateinit and the
 * listeners are attached only there. Saving passes the typed text unchanged.
 */
package com.evberio.android.app.messages.ui.chat.ui.viewholders

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evberio.android.app.R

/**
 * Custom view for adding a phrase template
 */

class AddPhraseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * findViewById runs on first access, after the layout is inflated, so the lookup finds the
     * inflated child.
     */
    private val cancel: TextView by lazy { findCancelButton() }
    private lateinit var callback: AddPhraseCallback
    private val save: TextView by lazy { findSaveButton() }
    val editText: EditText by lazy { findEditText() }

    init {
        inflate(context, R.layout.chat_bubble_add_phrase_template_editing, this)
    }

    private fun findCancelButton(): TextView = findViewById(R.id.template_cancel_button)

    private fun findEditText(): EditText = findViewById(R.id.save_template_edit_text)

    private fun findSaveButton(): TextView = findViewById(R.id.template_save_button)

    private fun bindListeners() {
        cancel.setOnClickListener(::onCancelClicked)
        save.setOnClickListener(::onSaveClicked)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}
            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}
            override fun afterTextChanged(editable: Editable?) {
                // Runs after each edit. Text made only of whitespace, such as "  ", counts as
                // blank, so save stays disabled. Until the first edit, save keeps the enabled
                // state set by the layout.
                save.isEnabled = !editable.toString().isBlank()
            }
        })
    }

    private fun onCancelClicked(view: View) {
        callback.onAddPhraseCancelled()
    }

    private fun onSaveClicked(view: View) {
        // The text is sent untrimmed, and nothing here clears the field after saving.
        callback.onPhraseSaved(editText.text.toString())
    }

    fun setCallbackForAddPhrase(callback: AddPhraseCallback) {
        this.callback = callback
        bindListeners()
    }

    /**
     * Callback in order to get notified from the view
     */
    interface AddPhraseCallback {
        fun onAddPhraseCancelled()
        fun onPhraseSaved(phrase: String)
    }
}
