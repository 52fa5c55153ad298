/*
 * Turns the base text row into an in-place editor. Every text change is checked against the
 * counter limit and written back into the bound stat's first value. The icon hands the item to
 * onTextBlockEdited and hides the keyboard.
 */
package app.profile.holders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import app.profile.navigation.ProfileStat
import app.imageformat.AppUtils
import app.util.extensions.getStringResource
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

/**
 * Displays an editable text field for profile properties.
 */
class EditableTextViewHolder(
    itemView: View,
    callbacks: ProfileViewAdapter.ProfileCallbacks
) : EditableItemViewHolder(itemView, callbacks) {

    override val nameField: EditText  by lazy { itemView.findViewById<EditText>(R.id.value) }
    private val inputLayout: TextInputLayout by lazy { itemView.findViewById<TextInputLayout>(R.id.wrapper) }
    private var errorResId: Int = R.string.edit_free_text_validation

    /**
     * The stat is null until the first bind, and until then edits are not stored anywhere.
     */
    private var currentStat: ProfileStat? = null

    init {
        nameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    validateInput(it.toString())
                    currentStat?.values?.set(0, s.toString())
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun bind(item: ProfileListItem.ProfileStatLabelItem) {
        // This is assigned before setText below because setText fires the watcher. The watcher
        // then writes the text into this stat, not into the stat a reused holder showed before.
        currentStat = item.profileStat
        // The item's titleResId serves as this row's error message.
        errorResId = item.titleResId
        labelView.setText(item.profileStat.labelResId)
        val input = item.profileStat.values[0] as String
        nameField.setText(input)
        nameField.setHint(item.minValue)
        nameField.requestFocus()
        with(nameField) {
            setSelection(length())
            isCursorVisible = true
        }
        iconView.setOnClickListener {
            callbacks.onTextBlockEdited(item)
            AppUtils.hideKeyboard(nameField.context, nameField)
        }

        // This is set before validateInput, so the check uses this row's limit. With maxValue 100,
        // a 120-character text turns the error on.
        inputLayout.counterMaxLength = item.maxValue
        validateInput(input)
    }

    private fun validateInput(input: String?) {
        // The message is set every time, and only its display depends on the length exceeding the
        // limit. A null input counts as length 0.
        inputLayout.error = getStringResource(errorResId)
        inputLayout.isErrorEnabled = (input?.length ?: 0) > inputLayout.counterMaxLength
    }
}
