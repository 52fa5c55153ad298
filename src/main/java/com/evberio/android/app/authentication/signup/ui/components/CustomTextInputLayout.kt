/*
 * Extends the Material text input layout so that setting or clearing an error also swaps the inner
 * edit text between its error and normal backgrounds. It also supplies a factory for a spinner
 * drawable in the disabled colour.
 */
package com.evberio.android.app.authentication.signup.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R

class CustomTextInputLayout(context: Context, attrs: AttributeSet) :
    TextInputLayout(context, attrs) {
    override fun setError(sequence: CharSequence?) {
        super.setError(sequence)
        // Expects a TextInputEditText with id etName inside this layout; the lookup is repeated on
        // every call.
        val editText = findViewById<TextInputEditText>(R.id.etName)

        if (sequence != null) {
            editText.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg_error)
        } else {
            editText.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg)
        }
    }

    companion object LoadingSpinnerFactory {
        /**
         * Returns an unstarted spinner, so the caller must call start() for it to animate.
         */
        fun createLoadingProgressDrawable(context: Context): CircularProgressDrawable {
            return CircularProgressDrawable(context).apply {
                setStyle(CircularProgressDrawable.DEFAULT)
                setColorSchemeColors(ContextCompat.getColor(context, R.color.disabled))
            }
        }
    }
}
