/*
 * Shows a modal dialog that asks the user to re-enter a password and checks it against the
 * oldPassword the caller passes in. The typed text and an error flag live in two remembered state
 * holders inside this composable. The input field writes the text, and the Done button reads it,
 * sets the error flag and calls onOldPasswordConfirmed only on an exact match. Cancel and any
 * dismiss request both go to onDismissDialog.
 */
package com.evberio.android.app.moreMenu.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.edittext.DsInputField

/**
 * The check is plain case-sensitive String equality. The dialog has no visibility state of its
 * own, so the caller must stop composing it in response to either callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PasswordConfirmationDialog(
        oldPassword: String,
        onDismissDialog: () -> Unit,
        onOldPasswordConfirmed: () -> Unit,
) {
    // Starts empty each time the dialog enters composition, so Done starts disabled.
    val inputValue = remember { mutableStateOf("") }
    // Becomes true only after a Done tap with a mismatch, and is reset by the next Done tap or by
    // clearing the field.
    val inputErrorState = remember { mutableStateOf(false) }

    // With usePlatformDefaultWidth off, the 32dp padding and wrap-content modifiers set the size,
    // and imePadding moves the dialog up by the soft keyboard's height.
    AlertDialog(
            onDismissRequest = { onDismissDialog() },
            modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .padding(32.dp)
                    .imePadding(),
            properties = DialogProperties(
                    usePlatformDefaultWidth = false,
                    decorFitsSystemWindows = false
            )
    ) {
        // This AlertDialog overload draws no surface behind its content lambda, so the rounded
        // background is drawn here.
        Column(
                Modifier
                        .background(
                                AppColors.dialogBackground,
                                RoundedCornerShape(16.dp)
                        ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Text(
                    text = stringResource(R.string.remove_login),
                    modifier = Modifier
                            .padding(16.dp),
                    color = AppColors.titleText,
                    style = AppTypography.title
            )
            DsInputField(
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                    hint = R.string.old_password,
                    onTextChanged = {
                        inputValue.value = it

                        if (inputValue.value.isEmpty()) {
                            // A corrected entry keeps showing the error until Done is tapped
                            // again. For example, with oldPassword "abcd", typing "abc" and
                            // tapping Done sets the error. Typing "abcd" leaves the error shown
                            // until the next Done tap clears it.
                            inputErrorState.value = false
                        }
                    },
                    errorText = R.string.error_invalid_password,
                    iconRes = 2131231191,
                    showError = inputErrorState.value,
                    maskText = true,
                    keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                    )
            )
            Row(
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 16.dp, bottom = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                DsTertiaryButton(
                        onClick = { onDismissDialog() },
                        text = stringResource(R.string.cancel)
                )
                // Enabled only for non-empty input, so an empty string never reaches the
                // comparison below.
                DsTertiaryButton(
                        onClick = {
                            inputErrorState.value = oldPassword != inputValue.value

                            if (oldPassword == inputValue.value) {
                                // Runs only on a match, right after the error flag is set to false
                                // in the same click.
                                onOldPasswordConfirmed()
                            }
                        },
                        text = stringResource(R.string.done),
                        enabled = inputValue.value.isNotEmpty()
                )
            }
        }
    }
}
