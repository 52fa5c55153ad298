/*
 * Inflates the edit-phrase layout so the user can change an existing PhraseTemplate's text, and
 * reports the result through an EditPhraseCallback. bind must come first: it stores the callback,
 * attaches cancel and save listeners that capture the given template, then fills the editor with
 * the template's text. Saving sends the captured template's id together with the editor's current
 * text.
 */
package com.evberio.android.app.messenger.chat.ui.viewholders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evberio.android.app.R
import phrases.PhraseTemplate

class EditPhraseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var callback: EditPhraseCallback
    private val cancelEditingView: TextView by lazy { findCancelView() }
    private val savePhraseView: TextView by lazy { findSaveView() }
    val textEditor: EditText by lazy { findTextEditor() }

    init {
        inflate(context, R.layout.view_holder_edit_phrase, this)
    }

    private fun setupListeners(template: PhraseTemplate) {
        fun onCancelClicked(view: View) {
            callback.onCancelled()
        }

        fun onSaveClicked(view: View) {
            // Moves the cursor to the end of the text before reporting; the text is then sent as
            // it stands, with no blank check.
            textEditor.setSelection(
                textEditor.text!!.length
            )
            callback.onPhraseEdited(
                template.id(),
                textEditor.text.toString()
            )
        }

        cancelEditingView.setOnClickListener {
            onCancelClicked(it)
        }
        savePhraseView.setOnClickListener {
            onSaveClicked(it)
        }
    }

    fun bind(callback: EditPhraseCallback, template: PhraseTemplate) {
        // Rebinding replaces both click listeners, so later taps use the new callback and the new
        // template's id.
        this.callback = callback
        setupListeners(template)
        textEditor.setText(template.text())
    }

    private fun findTextEditor(): EditText {
        return findViewById(R.id.phrase_edit_text)
    }

    private fun findCancelView(): TextView {
        return findViewById(R.id.cancel_editing)
    }

    private fun findSaveView(): TextView {
        return findViewById(R.id.save_phrase)
    }

    interface EditPhraseCallback {
        fun onCancelled()

        fun onPhraseEdited(
            phraseId: String,
            editedPhrase: String,
        )
    }
}
