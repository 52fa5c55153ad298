/*
 * Shows a terms-acceptance switch with text in which the terms-of-use and privacy phrases are
 * clickable links. The text is built from string resources, and each phrase is located in the
 * final text to attach its ClickableSpan. A tapped link first tells the optional TermsListener and
 * then opens the matching URL through MessageStore. Switch changes are forwarded to the listener
 * as well, and the error methods toggle the tos-unchecked message on the surrounding
 * TextInputLayout.
 */
package com.evberio.android.app.authentication.signup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R
import navigation.MessageStore

class TermsView(viewContext: Context, attrs: AttributeSet?) : FrameLayout(viewContext, attrs) {

    /**
     * lazy defers findViewById until first use, which comes after inflate in init has added the
     * children.
     */
    private val termsSwitch: SwitchMaterial by lazy { findViewById(R.id.terms_switch) }
    private val termsText: TextView by lazy { findViewById(R.id.terms_text) }
    private val inputLayout: TextInputLayout by lazy { findViewById(R.id.input_layout) }

    private var listener: TermsListener? = null

    /**
     * Notifies the listener, if one is set, before the page opens.
     */
    private val termsSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (listener != null) listener!!.onTermsClicked()
            MessageStore.openUrl(
                context,
                context.getString(R.string.url_terms_conditions),
                context.getString(R.string.terms_of_use)
            )
        }
    }

    private val privacySpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (listener != null) listener!!.onPrivacyClicked()
            MessageStore.openUrl(
                context,
                context.getString(R.string.url_privacy_statement),
                context.getString(R.string.privacy_statement)
            )
        }
    }

    init {
        inflate(context, R.layout.layout_terms, this)
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpans.
        termsText.movementMethod = LinkMovementMethod.getInstance()
        termsText.text = buildLinkedText()
        // Called on each check change; without a listener the change is only shown, not reported.
        termsSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (listener != null) listener!!.onTermsChecked(isChecked)
        }
    }

    private fun buildLinkedText(): Spannable {
        val privacy = context.getString(R.string.sign_up_privacy)
        val termsOfUse = context.getString(R.string.sign_up_term_of_use)
        val termsAndPrivacy = context.getString(R.string.sign_up_tos, termsOfUse, privacy)
        val textStr = context.getString(R.string.confirm_terms_start_text, termsAndPrivacy)

        val termsStart = textStr.indexOf(termsOfUse)
        val privacyStart = textStr.indexOf(privacy)

        val text = SpannableStringBuilder(textStr)
        text.setSpan(termsSpan, termsStart, termsStart + termsOfUse.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(privacySpan, privacyStart, privacyStart + privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return text
    }

    /**
     * Disabling error display removes the message; showError sets a new message, which turns the
     * error display on again.
     */
    fun hideError() {
        inputLayout.isErrorEnabled = false
    }

    fun showError() {
        inputLayout.error = context.getString(R.string.error_signup_tos_unchecked)
    }

    fun setListener(listener: TermsListener) {
        this.listener = listener
    }

    interface TermsListener {
        fun onTermsClicked()
        fun onPrivacyClicked()
        fun onTermsChecked(isChecked: Boolean)
    }
}
