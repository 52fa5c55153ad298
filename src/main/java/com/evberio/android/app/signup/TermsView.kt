/*
 * Shows an acceptance switch next to a sentence in which the terms-of-use and privacy labels are
 * clickable links. The init block inflates the layout, makes the links clickable and builds the
 * spanned sentence. Each link opens a web view screen and then notifies the listener. Toggling the
 * switch clears any error before the new state is reported, and callers use showError and
 * hideError around their own checks.
 */
package com.evberio.android.app.signup

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.activities.PRWebViewActivity

class TermsView @JvmOverloads constructor(
  viewContext: Context,
  attributeSet: AttributeSet? = null
) : FrameLayout(viewContext, attributeSet) {

  /**
   * Null until setListener is called. Every callback uses a safe call, so clicks and toggles
   * before then only do their local work.
   */
  private var listener: TermsListener? = null

  // The spans must exist before init builds the terms text.
  private val termsOfUseSpan = object : ClickableSpan() {
    override fun onClick(widget: View?) {
      // Opens the web view before notifying, so the page launches even when no listener is set.
      openUrl(context.getString(R.string.about_us_terms_of_service_subtitle), context.getString(R.string.placeholder_title_termsofuse))

      listener?.onTermsOfUseClicked()
    }

    override fun updateDrawState(ds: TextPaint?) {
      super.updateDrawState(ds)
      // ClickableSpan's default drawing colours and underlines the link. This keeps the colour but
      // removes the underline.
      ds?.isUnderlineText = false
    }
  }
  private val privacySpan = object : ClickableSpan() {
    override fun onClick(widget: View?) {
      openUrl(context.getString(R.string.about_us_privacy_statement_subtitle), context.getString(R.string.placeholder_title_privacy2018))

      listener?.onPrivacyClicked()
    }

    override fun updateDrawState(ds: TextPaint?) {
      super.updateDrawState(ds)
      ds?.isUnderlineText = false
    }
  }

  init {
    inflate(context, R.layout.layout_terms, this)

    findViewById<TextView>(R.id.terms_text).apply {
      // Without a link movement method the TextView does not pass touches to its ClickableSpans,
      // so the links would not react.
      movementMethod = LinkMovementMethod.getInstance()
    }
    findViewById<TextView>(R.id.terms_text).text = buildTermsText()
    findViewById<SwitchCompat>(R.id.terms_switch).setOnCheckedChangeListener { _, isChecked ->
      hideError()
      listener?.onTermsCheckedChanged(isChecked)
    }
  }

  private fun buildTermsText(): Spannable {
    val privacyPlaceholder = context.getString(R.string.sign_up_privacy)
    val termsOfUsePlaceholder = context.getString(R.string.sign_up_term_of_use)
    val tosStart = context.getString(R.string.sign_up_tos, termsOfUsePlaceholder, privacyPlaceholder)
    val fullText = context.getString(R.string.confirm_terms_start_text, tosStart)
    val termsOfUseStart = fullText.indexOf(termsOfUsePlaceholder)
    val privacyStart = fullText.indexOf(privacyPlaceholder)
    return SpannableStringBuilder(fullText).apply {
      setSpan(termsOfUseSpan, termsOfUseStart, termsOfUseStart + termsOfUsePlaceholder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      setSpan(privacySpan, privacyStart, privacyStart + privacyPlaceholder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
  }

  fun showError() {
    findViewById<TextInputLayout>(R.id.input_layout)!!.error = context.getString(R.string.error_signup_tos_unchecked)
  }

  fun setListener(listener: TermsListener) {
    this.listener = listener
  }

  fun hideError() {
    findViewById<TextInputLayout>(R.id.input_layout)!!.isErrorEnabled = false
  }

  private fun openUrl(url: String, title: String) {
    val termsIntent = Intent(context, PRWebViewActivity::class.java).apply {
      putExtra("EXTRA_URL", url)
      putExtra("EXTRA_TITLE", title)
      putExtra("EXTRA_ENABLE_JAVASCRIPT", true)
    }
    context.startActivity(termsIntent)
  }

  interface TermsListener {
    fun onTermsCheckedChanged(isChecked: Boolean)
    fun onTermsOfUseClicked()
    fun onPrivacyClicked()
  }
}
