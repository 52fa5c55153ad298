/*
 * Shows a report button for a picture, taking its label and enabled state from the report request
 * state. Tapping the enabled button opens a confirmation dialog. Confirming starts a SafetyNet
 * reCAPTCHA check, and onReportConfirmed gets the token response only if the check succeeds.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.utils.UiErrorHandler
import ui.dialogs.DefaultConfirmationDialog

@Composable
fun ReportButton(
    reportedPictureUiState: State<Resource<Boolean>?>,
    onReportConfirmed: (SafetyNetApi.RecaptchaTokenResponse) -> Unit
) {
    // The cast requires an Activity context, which is used both to get the SafetyNet client and to
    // tie the success listener to the activity's lifecycle.
    val context = LocalContext.current as Activity

    // Only a Success carries a value, so Error, loading or a null state all count as not reported
    // and keep the button enabled. Success(true) switches to the success label and disables the
    // button.
    val pictureReportedSuccessfully = when (val state = reportedPictureUiState.value) {
        is Resource.Error -> false
        is Resource.Success -> state.data
        else -> false
    }
    val textId = if (pictureReportedSuccessfully == true) {
        R.string.report_picture_success_button
    } else {
        R.string.report_picture_button
    }
    val showConfirmationDialog = remember { mutableStateOf(false) }

    // Reporting is only possible while the picture is known not to be reported yet
    DsTertiaryButton(
        title = stringResource(textId),
        enabled = pictureReportedSuccessfully == false,
        onClick = { showConfirmationDialog.value = true }
    )

    if (showConfirmationDialog.value) {
        // The dialog closes as soon as the check starts, so the result arrives after the dialog is
        // gone.
        DefaultConfirmationDialog(
            messageRes = R.string.safety_report_picture_confirmation,
            positiveButtonRes = R.string.button_report,
            titleRes = R.string.safety_report_picture,
            negativeButtonRes = R.string.cancel,
            onPositiveButtonClick = {
                SafetyNet.getClient(context)
                    .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                    .addOnSuccessListener(context) { response ->
                        onReportConfirmed.invoke(response)
                    }.addOnFailureListener {
                        // A failed check only shows a generic error, does not call
                        // onReportConfirmed, and leaves the button state unchanged.
                        UiErrorHandler.showError(
                            context,
                            R.string.error_generic
                        )
                    }
                showConfirmationDialog.value = false
            },
            onNegativeButtonClick = { showConfirmationDialog.value = false }
        )
    }
}
