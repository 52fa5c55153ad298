/*
 * Edits a free-text profile headline and stores it as the stat's single value. A TextWatcher on
 * the input field checks each edit. Text within the length limit clears the error on the enclosing
 * TextInputLayout and is saved into stat.values and reported to the listener. Longer text only
 * shows the error and leaves the last saved value in place.
 */
package profile.stat

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evberio.android.app.R

class HeadlineStatView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    private val headline: TextInputEditText by lazy {
        findHeadline()
    }

    private val headlineAboutMe: TextInputLayout by lazy {
        findHeadlineAboutMe()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_stat_headline, this, true)

        // Registered before any stored text is loaded, so the setText at the end of init also
        // passes through this watcher.
        headline.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable) {
                val length = editable.length
                // headlines of up to 200 characters are accepted, an empty one too
                if (length in 0..200) {
                    clearHeadlineError()
                    saveHeadline(editable.toString())
                } else {
                    // Example: at 201 characters the error shows and nothing is saved, so the stat
                    // keeps the text from the last accepted edit.
                    showHeadlineError()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                //unused
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                //unused
            }
        })

        // Restores only a non-empty first value; because setText triggers the watcher above, the
        // restored text is also saved back and reported to the listener once.
        if (stat.values.isNotEmpty() && stat.values[0].toString().isNotEmpty()) {
            headline.setText(stat.values[0].toString(), TextView.BufferType.NORMAL)
        }
    }

    private fun saveHeadline(headline: String) {
        updateHeadline(headline)
    }

    private fun clearHeadlineError() {
        hideError()
    }

    private fun showHeadlineError() {
        showError()
    }

    private fun findHeadlineAboutMe(): TextInputLayout = findViewById(R.id.headline_about_me)

    private fun findHeadline(): TextInputEditText = findViewById(R.id.headline)

    private fun updateHeadline(headline: String) {
        // Replaces any earlier values with a one-element array holding the text.
        stat.values = arrayOf(headline)
        listener.onStatChanged(stat)
    }

    private fun hideError() {
        headlineAboutMe.isErrorEnabled = false
    }

    private fun showError() {
        // The message comes from a string resource and is set together with enabling the error
        // area.
        headlineAboutMe.error = context.getString(R.string.profile_error_headline)
        headlineAboutMe.isErrorEnabled = true
    }

    companion object
}
