/*
 * Inflates a phrase editing layout into itself so an existing template's text can be changed.
 * bindCallback stores the callback, attaches click listeners that capture the given template, and
 * fills the editor with that template's text. It must run before any click because the callback is
 * lateinit. Save reports the captured template's id together with the editor's current text.
 * Cancel only notifies the callback.
 */
package com.evberio.android.app.messages.ui.chat.ui.viewholders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evberio.android.app.R
import com.evberio.android.app.messages.data.model.MessageTemplateDom

/**
 * Custom view for editing a phrase template
 */
class EditPhraseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val cancelEditing: TextView by lazy { findCancelButton() }
    private val savePhrase: TextView by lazy { findSavePhraseButton() }
    val textEditor: EditText by lazy { findTextEditor() }
    private lateinit var callback: EditPhraseCallback

    init {
        inflate(context, R.layout.chat_bubble_add_phrase_template_editing_2, this)
    }

    private fun findCancelButton(): TextView = findViewById(R.id.cancel_editing)

    private fun findSavePhraseButton(): TextView = findViewById(R.id.save_phrase)

    private fun findTextEditor(): EditText = findViewById(R.id.text_editor)

    private fun onCancelClicked(view: View) {
        callback.onCancelled()
    }

    private fun onSaveClicked(dom: MessageTemplateDom, view: View) {
        textEditor.apply {
            // Moves the cursor to the end before reporting. The id comes from the template
            // captured when the listener was set, not from anything in the editor.
            setSelection(text.length)
            callback.onPhraseEdited(dom.id, text.toString())
        }
    }

    private fun setupListeners(dom: MessageTemplateDom) {
        cancelEditing.setOnClickListener(::onCancelClicked)
        // A lambda is used because the handler also needs the template. Setting a new listener
        // replaces the old one, so the template from the latest bind is the one reported.
        savePhrase.setOnClickListener { view -> onSaveClicked(dom, view) }
    }

    fun bindCallback(callback: EditPhraseCallback, template: MessageTemplateDom) {
        this.callback = callback
        setupListeners(template)
        // Runs on every bind, so any unsaved text is replaced by the template's stored text.
        textEditor.setText(template.template)
    }

    /**
     * Callback in order to get notified from the view
     */
    interface EditPhraseCallback {
        fun onPhraseEdited(id: String, phrase: String)
        fun onCancelled()
    }
}
