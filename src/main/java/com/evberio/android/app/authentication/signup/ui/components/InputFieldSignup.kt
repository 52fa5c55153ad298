/*
 * Builds a signup text field as a Material text input layout with no outline and no floating hint,
 * adding its own edit text in code. setStatus maps each InputFieldStatus to a routine that
 * restyles the helper text, the edit text's background and text colour, the error and the end
 * icon. The field's look is therefore driven by one status at a time. Init must read attributes
 * before creating the edit text, because the edit text's height comes from the styled attribute.
 * setTypingDelayListener hooks a debounce watcher onto that edit text so callers receive the text
 * once typing pauses.
 */
package com.evberio.android.app.authentication.signup.ui.components

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R
import app.imageformat.AppUtils

class InputFieldSignup(context: Context, attrs: AttributeSet) :
    TextInputLayout(context, attrs) {

    /**
     * Debounces edits: each change cancels the pending timer and starts a new one, so the listener
     * runs once, about 1000 ms after the last change. For example, edits at 0, 300 and 700 ms give
     * a single call near 1700 ms.
     */
    private class TypingDelayWatcher(private val listener: (String) -> Unit) : TextWatcher {
        private class TypingDelayTimer(
            private val listener: (String) -> Unit,
            private val text: Editable?
        ) : CountDownTimer(1000L, 2000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Reads the held Editable when the timer finishes, so the listener gets the text
                // as it is at that moment; a null Editable arrives as the string "null".
                listener(text.toString())
            }
        }

        private var pendingTimer: CountDownTimer? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            pendingTimer?.cancel()
            pendingTimer = TypingDelayTimer(listener, editable).also { it.start() }
        }
    }

    /**
     * Edit text height in pixels, read from the styled attribute in readAttributes.
     */
    private var iconSize = 0f
    private var inputEditText: TextInputEditText? = null
    /**
     * Property initialisers declared above the init block run before it, so both paddings are set
     * by the time createInputEditText reads them.
     */
    private val horizontalPadding = AppUtils.dpToPx(context, 16)
    private val verticalPadding = AppUtils.dpToPx(context, 8)

    init {
        readAttributes(context, attrs)
        configureLayout()
        createInputEditText()
    }

    private fun applyActiveStatus() {
    }

    private fun applyConfirmedInactiveStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg_inactive)
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        this.error = null
        // -1 is END_ICON_CUSTOM, the mode that shows whatever end icon drawable the code sets.
        this.endIconMode = -1

        this.setEndIconTintList(context.getColorStateList(R.color.disabled))
        this.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_check)
    }

    private fun applyConfirmedStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg)
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurface))
        this.error = null

        this.setEndIconTintList(context.getColorStateList(R.color.disabled))
        this.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_check)
        this.endIconMode = -1
    }

    private fun applyDefaultStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg)
        inputEditText?.setTextColor(context.getColorStateList(R.color.disabled))
        this.error = null

        this.endIconDrawable = null
        this.setEndIconTintList(null)
        this.endIconMode = -1
    }

    /**
     * Unlike the other routines that set error to null, this one leaves it untouched, so an error
     * text set by the caller stays shown.
     */
    private fun applyErrorStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceError))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg_error)
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurface))

        this.setEndIconTintList(null)
        this.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
        this.endIconMode = -1
    }

    private fun applyFilledStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg)
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurface))
        this.error = null

        this.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
        this.setEndIconTintList(null)
        this.endIconMode = -1
    }

    private fun applyInfoStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg_inactive)
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurfaceDisabled))
        this.error = null

        this.endIconDrawable = null
        this.setEndIconTintList(null)
        // END_ICON_NONE hides the end icon; INFO is the only status that uses it.
        this.endIconMode = END_ICON_NONE
    }

    /**
     * A new spinner on each call; it animates only after start().
     */
    private fun getLoadingProgressDrawable(): CircularProgressDrawable {
        return CircularProgressDrawable(context).apply {
            setStyle(CircularProgressDrawable.DEFAULT)
            setColorSchemeColors(ContextCompat.getColor(context, R.color.disabled))
        }
    }

    /**
     * Does not set endIconMode, so the spinner shows under whichever mode the previous status
     * left.
     */
    private fun applySearchLoadingStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurface))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg_search)
        this.error = null

        this.setEndIconTintList(null)
        // Only the two search statuses set startIconDrawable and no status clears it, so the
        // search icon remains after switching to another status.
        this.startIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_search)
        val progressDrawable = getLoadingProgressDrawable()
        this.endIconDrawable = progressDrawable
        progressDrawable.start()
    }

    private fun applySearchStatus() {
        this.setHelperTextColor(context.getColorStateList(R.color.textOnSurfaceLight))
        inputEditText?.setTextColor(context.getColorStateList(R.color.textOnSurface))
        inputEditText?.background = ContextCompat.getDrawable(context, R.drawable.signup_step_input_bg_search)
        this.error = null

        this.setEndIconTintList(null)
        // CLEAR_TEXT makes a tap on the end icon clear the field; the drawable is then replaced
        // with ic_error.
        this.endIconMode = END_ICON_CLEAR_TEXT
        this.endIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
        this.startIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_search)
    }

    private fun createInputEditText() {
        inputEditText = TextInputEditText(context).apply {
            setTextAppearance(R.style.TextAppearance_MyTheme_SignupText)
            minHeight = this.context.resources.getDimension(R.dimen.signup_step_min_input_height)
                .toInt()

            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            // With no attribute, iconSize is -2f, which becomes -2, the value of WRAP_CONTENT; a
            // 96 px attribute gives a fixed 96 px height.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                iconSize.toInt()
            )
            this.gravity = Gravity.CENTER_VERTICAL
            setHintTextColor(
                this.context.getColorStateList(R.color.disabled)
            )
        }
        // TextInputLayout's addView places an EditText child in its input frame and adopts it as
        // the layout's edit text.
        this.addView(inputEditText)
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        context.obtainStyledAttributes(
            attributeSet, R.styleable.InputFieldSignup, 0, 0
        ).apply {
            // Reads index 0, the first entry of the InputFieldSignup styleable, falling back to
            // -2f.
            iconSize = getDimension(0, -2f)
        }
    }

    private fun configureLayout() {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        minimumHeight = context.resources.getDimension(R.dimen.signup_step_min_input_height).toInt()
        // Zero stroke widths hide the box outline in both focused and unfocused states; the
        // visible frame comes from the backgrounds the status routines set.
        boxStrokeWidth = 0
        boxStrokeWidthFocused = 0
        isErrorEnabled = true
        isHelperTextEnabled = true
        isHintEnabled = false
        // Removes the built-in error icon, so only the end icons set by the statuses appear.
        errorIconDrawable = null

        setHelperTextTextAppearance(R.style.TextAppearance_MyTheme_SignupTextHelper)
        // Starts in custom end icon mode so that status routines can set their own end icon
        // drawables.
        endIconMode = -1
    }

    // Status Logic
    fun setStatus(status: InputFieldStatus) {
        // Each routine overwrites the styling it touches, so the latest call wins, except for what
        // a routine leaves alone: ERROR keeps the error text, SEARCH_LOADING keeps endIconMode,
        // and the start icon persists once set.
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

    // Calls the listener once the text has stopped changing for a moment
    fun setTypingDelayListener(afterTextChanged: (String) -> Unit) {
        // Each call adds another watcher without removing earlier ones, so two calls give two
        // callbacks per pause; nothing happens if the edit text is null.
        inputEditText?.addTextChangedListener(
            TypingDelayWatcher(afterTextChanged)
        )
    }
}
