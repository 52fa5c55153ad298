/*
 * Builds a borderless, hintless text field in code. Init reads the height attribute, configures
 * the box, then adds its own TextInputEditText, in that order because the field's height comes
 * from the attribute. setStatus maps each InputFieldStatus to one apply method that restyles the
 * helper text color, field background, text color and icons; each method sets those properties
 * anew rather than undoing the previous status. TypingDelayWatcher, attached through
 * setTypingDelayListener, delivers the text only after typing has paused for one second.
 */
package com.evberio.android.app.widget.newSignupWidgets

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R
import com.evberio.android.app.utils.DimensionUtils

class InputFieldSignup(context: Context, attrs: AttributeSet) : TextInputLayout(context, attrs) {
    /**
     * Set by createInputField during init, so it is non-null once construction ends and the ?.
     * calls in the status methods reach it.
     */
    private var input: TextInputEditText? = null
    private val horizontalPadding = DimensionUtils.dpToPx(context, 16)
    private val verticalPadding = DimensionUtils.dpToPx(context, 8)

    /**
     * If it is read as the WRAP_CONTENT value -2, toInt in createInputField yields -2, and the
     * field wraps its content while staying at least signup_input_height tall through its
     * minHeight.
     */
    private var inputHeight = 0f

    init {
        readAttributes(context, attrs)
        configureLayout()
        createInputField()
    }

    /**
     * ACTIVE changes nothing, so the field keeps whatever look the previous status gave it.
     */
    private fun applyActiveStatus() {
    }

    private fun applyConfirmedInactiveStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input_success_inactive)
        input?.setTextColor(context.getColorStateList(R.color.white))
        setError(null)
        setEndIconMode(END_ICON_CUSTOM)
        setEndIconTintList(context.getColorStateList(R.color.primary_text_default_material_dark))
        setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check))
    }

    private fun applyConfirmedStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input)
        input?.setTextColor(context.getColorStateList(R.color.white_60))

        setError(null)
        setEndIconTintList(context.getColorStateList(R.color.primary_text_default_material_dark))
        setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check))
        setEndIconMode(END_ICON_CUSTOM)
    }

    private fun applyDefaultStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input)
        input?.setTextColor(context.getColorStateList(R.color.primary_text_default_material_dark))

        setError(null)
        setEndIconDrawable(null)
        setEndIconTintList(null)
        setEndIconMode(END_ICON_CUSTOM)
    }

    /**
     * Unlike the other statuses, this one never calls setError(null), so any error text stays. The
     * helper text turns scarlet, and the tint set by the confirmed statuses is cleared.
     */
    private fun applyErrorStatus() {
        setHelperTextColor(context.getColorStateList(R.color.scarlet_red))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input_error)
        input?.setTextColor(context.getColorStateList(R.color.white_60))

        setEndIconTintList(null)
        setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
        setEndIconMode(END_ICON_CUSTOM)
    }

    private fun getLoadingProgressDrawable(): CircularProgressDrawable {
        val drawable = CircularProgressDrawable(context)
        drawable.setStyle(CircularProgressDrawable.DEFAULT)
        drawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.primary_text_default_material_dark))
        return drawable
    }

    private fun applyFilledStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input)
        input?.setTextColor(context.getColorStateList(R.color.white_60))

        setError(null)
        setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
        setEndIconTintList(null)
        setEndIconMode(END_ICON_CUSTOM)
    }

    private fun applyInfoStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input_success_inactive)
        input?.setTextColor(context.getColorStateList(R.color.white_90))

        setError(null)
        setEndIconDrawable(null)
        setEndIconTintList(null)
        // This is the only status that sets END_ICON_NONE, which hides the end icon entirely.
        setEndIconMode(END_ICON_NONE)
    }

    /**
     * Sets no end icon mode, so the spinner shows under whichever mode the previous status left.
     * The spinner is started here and is replaced once a later status sets another end drawable.
     * No status method clears the start icon, so the search icon set here and in applySearchStatus
     * stays after switching to any other status.
     */
    private fun applySearchLoadingStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.setTextColor(context.getColorStateList(R.color.white_60))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input_no_margin)
        setError(null)

        setEndIconTintList(null)
        setStartIconDrawable(ContextCompat.getDrawable(context, R.drawable.search))

        val progress = getLoadingProgressDrawable()
        setEndIconDrawable(progress)
        progress.start()
    }

    private fun applySearchStatus() {
        setHelperTextColor(context.getColorStateList(R.color.white))
        input?.setTextColor(context.getColorStateList(R.color.white_60))
        input?.background = ContextCompat.getDrawable(context, R.drawable.bg_input_no_margin)
        setError(null)
        setEndIconTintList(null)
        // The clear-text mode is set before the drawable, so ic_error replaces that mode's default
        // icon while a tap still clears the text.
        setEndIconMode(END_ICON_CLEAR_TEXT)
        setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
        setStartIconDrawable(ContextCompat.getDrawable(context, R.drawable.search))
    }

    private fun createInputField() {
        val text = TextInputEditText(context).apply {
            setTextAppearance(R.style.nunito_16)
            // Non scrollable input, must have a minHeight
            minHeight = context.resources.getDimension(R.dimen.signup_input_height).toInt()
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // The height comes from inputHeight, so readAttributes must run first.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputHeight.toInt())
            gravity = Gravity.CENTER_VERTICAL
            setHintTextColor(context.getColorStateList(R.color.primary_text_default_material_dark))
        }
        input = text
        // TextInputLayout takes an added EditText as its managed input, and the helper, error and
        // icon calls act on that input.
        addView(text)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val arr =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.InputFieldSignup,
                0,
                0,
            )
        inputHeight = TypedArrayHelper.readFloat(arr, R.styleable.InputFieldSignup_inputFieldHeight, LayoutParams.WRAP_CONTENT)
    }

    private fun configureLayout() {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        minimumHeight = context.resources.getDimension(R.dimen.signup_input_height).toInt()

        // apply custom box settings
        setBoxStrokeWidth(0)
        setBoxStrokeWidthFocused(0)
        // Error and helper areas are enabled, while the hint is off and the built-in error icon is
        // removed, so only the end icons from the status methods mark an error.
        setErrorEnabled(true)
        setHelperTextEnabled(true)
        setHintEnabled(false)
        setErrorIconDrawable(null)
        // apply custom style of the description/help text
        setHelperTextTextAppearance(R.style.nunito_12_bold)
        setEndIconMode(END_ICON_CUSTOM)
    }
    fun setStatus(status: InputFieldStatus) {
        when (status) {
            InputFieldStatus.DEFAULT -> applyDefaultStatus()
            InputFieldStatus.ACTIVE -> applyActiveStatus()
            InputFieldStatus.FILLED -> applyFilledStatus()
            InputFieldStatus.INFO -> applyInfoStatus()
            InputFieldStatus.ERROR -> applyErrorStatus()
            InputFieldStatus.CONFIRMED -> applyConfirmedStatus()
            InputFieldStatus.CONFIRMED_INACTIVE -> applyConfirmedInactiveStatus()
            InputFieldStatus.SEARCH -> applySearchStatus()
            InputFieldStatus.SEARCH_LOADING -> applySearchLoadingStatus()
        }
    }

    /**
     * Each call adds another watcher with its own timer, so after two calls both listeners fire
     * after a pause.
     */
    fun setTypingDelayListener(afterTextChanged: (String) -> Unit) {
        input?.addTextChangedListener(TypingDelayWatcher(afterTextChanged))
    }

    class TypingDelayWatcher(private val listener: (String) -> Unit) : TextWatcher {

        private var timer: CountDownTimer? = null
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Restarting the timer on every edit makes the listener fire once, one second after the
         * last change. For example, with edits at 0 ms and 300 ms, the first timer is cancelled
         * and the listener runs at about 1300 ms.
         */
        override fun afterTextChanged(s: Editable?) {
            timer?.cancel()
            timer = TypingDelayTimer(listener, s).start()
        }

        /**
         * The timer runs 1000 ms in total, and the 2000 ms tick interval exceeds that, so only
         * onFinish carries behaviour.
         */
        class TypingDelayTimer(private val listener: (String) -> Unit, private val text: Editable?) : CountDownTimer(1000, 2000) {
            override fun onFinish() {
                // text is the Editable passed to afterTextChanged and is read only now, so the
                // string is its content when the timer finishes.
                listener.invoke(text.toString())
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
    }
}
