/*
 * Edits a profile text block in place. bind loads the item's first value into the input field,
 * focuses it with the cursor at the end, and sets the counter limit. A text watcher, attached once
 * at construction, then revalidates each change and writes it back into the bound item's first
 * value. The error text is shown only while the length exceeds the limit. The edit button hands
 * the block to the adapter callbacks and hides the keyboard.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.KeyboardUtils
import extensions.getString

class TextEditModeViewHolder(
    itemView: View,
    callbacks: EditProfileAdapter.EditProfileCallbacks
) : TextViewHolder(itemView, callbacks) {

    // error string resource used until a bound item supplies its own
    private var errorResId: Int = 2132017717

    override val userText: EditText by lazy {
        itemView.findViewById<View>(R.id.userText) as EditText
    }

    private val inputLayout: TextInputLayout by lazy {
        itemView.findViewById<View>(R.id.textInputLayout) as TextInputLayout
    }

    private var item: ProfileItem? = null

    init {
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Until the first bind, item is null, so edits are only validated. After a bind,
            // values must be mutable and hold at least one entry.
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    validateText(editable.toString())
                    item?.values?.set(0, editable.toString())
                }
            }
        }
        userText.addTextChangedListener(textWatcher)
    }

    private fun validateText(text: String?) {
        inputLayout.error = getString(
            errorResId
        )
        // This parses as (length or 0) > limit, so null text counts as zero. For example, 41
        // characters with a limit of 40 turn the error on, while 40 leave it off.
        inputLayout.isErrorEnabled = text?.length ?: 0 > inputLayout.counterMaxLength
    }

    override fun bind(textBlock: ProfileViewItem.TextBlock) {
        // This is assigned before setText because the watcher also fires on setText. That way it
        // writes into this item rather than the previously bound one.
        item = textBlock.profileItem
        errorResId = textBlock.errorResId
        blockHeader.setText(textBlock.profileItem.titleResId)

        val text = textBlock.profileItem.values[0] as String?
        userText.setText(text)
        userText.setHint(textBlock.hint)
        userText.requestFocus()
        userText.setSelection(userText.length())
        userText.isCursorVisible = true
        editButton.setOnClickListener { onEditClicked(textBlock) }
        inputLayout.counterMaxLength = textBlock.maxLength
        // This runs again because the watcher validated during setText against the previous
        // counter limit.
        validateText(text)
    }

    private fun onEditClicked(textBlock: ProfileViewItem.TextBlock) {
        applyItemChange(textBlock)
    }

    private fun applyItemChange(textBlock: ProfileViewItem.TextBlock) {
        callbacks.onTextBlockEdited(textBlock)
        KeyboardUtils.hideKeyboard(userText.context, userText)
    }
}
