/*
 * Keeps the inner edit text's background in step with the error state, and offers a factory for a
 * spinner drawable.
 */
package com.evberio.android.app.widget.newSignupWidgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R

class CustomTextInputLayout(context: Context, attrs: AttributeSet) : TextInputLayout(context, attrs) {

    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)

        // Requires a child edit text with id text_input_Edit_text inside this layout. A null error
        // restores bg_input, while any non-null text, even an empty one, gives bg_input_error.
        val editText: TextInputEditText = findViewById(R.id.text_input_Edit_text)
        if (errorText != null) {
            editText.background = ContextCompat.getDrawable(context,  R.drawable.bg_input_error)
        } else {
            editText.background = ContextCompat.getDrawable(context,  R.drawable.bg_input)
        }
    }

    companion object {
        /**
         * Returns the spinner unstarted, so the caller must call start for it to animate.
         */
        fun createLoadingDrawable(context: Context): CircularProgressDrawable {
            val drawable = CircularProgressDrawable(context)
            drawable.setStyle(CircularProgressDrawable.DEFAULT)
            drawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.primary_text_default_material_dark))
            return drawable
        }
    }
}
