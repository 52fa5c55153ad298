/*
 * Shows a report confirmation dialog. Its positive button first calls onPositiveButtonClick and
 * then starts a SafetyNet reCAPTCHA check whose token goes to onCaptchaConfirmed, while the
 * negative button only calls onCancelClicked.
 */
package com.evberio.android.app.mediaviewer.reportPicture

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import com.google.android.gms.safetynet.SafetyNet
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.defaultConfirmationDialog.DefaultConfirmationDialog

@Composable
fun ReportPictureDialog(
    activity: AppCompatActivity?,
    onCaptchaConfirmed: (String) -> Unit,
    onCancelClicked: () -> Unit,
    onPositiveButtonClick: () -> Unit
) {
    DefaultConfirmationDialog(
        titleRes = 2132017376,
        titleContentRes = 2132017272,
        messageRes = 2132017259,
        positiveButtonClick = { onPositiveButtonClick.invoke(); startCaptcha(activity) { onCaptchaConfirmed(it) } },
        negativeButtonClick = onCancelClicked
    )
}

// Runs the SafetyNet reCAPTCHA check and hands the token on when it succeeds.
private fun startCaptcha(activity: AppCompatActivity?, onCaptchaConfirmed: (String) -> Unit) {
    // A null activity makes this do nothing: no captcha, no token callback and no error message.
    activity?.let {
        // Passing the activity to the success listener ties that listener to the activity's
        // lifecycle. A failed check shows a message instead of calling onCaptchaConfirmed.
        SafetyNet.getClient(it).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
            .addOnSuccessListener(it) { response ->
                onCaptchaConfirmed.invoke(response.tokenResult)
            }
            .addOnFailureListener { _ ->
                DialogUtils.showMessage(it, 2132017885)
            }
    }
}
