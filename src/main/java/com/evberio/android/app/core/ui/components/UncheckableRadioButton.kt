/*
 * Radio button where tapping an already checked button clears the whole RadioGroup selection
 * instead of doing nothing.
 */
package com.evberio.android.app.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * Radio button which can be unselected by reselecting.
 */
class UncheckableRadioButton(
    context: Context,
    attributeSet: AttributeSet
) : AppCompatRadioButton(context, attributeSet) {
    override fun toggle() {

        @Suppress("IfThenToElvis")
        if (isChecked) {
            val parent = parent
            // Outside a RadioGroup a checked button stays checked, because super.toggle is skipped
            // in this branch.
            if (parent != null && parent is RadioGroup) {
                parent.clearCheck()
            }
        } else {
            super.toggle()
        }
    }
}
