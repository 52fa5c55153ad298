/*
 * Shows a dialog that asks the user to retype a known password before continuing. The typed text
 * and a mismatch flag live in remembered state inside the composable. The confirm button compares
 * the text with the password argument, then either calls onOldPasswordConfirmed or turns on the
 * field's error display. Cancel and a dismiss request both call onDismissDialog; closing the
 * dialog is left to the caller through these callbacks.
 */
package com.evberio.android.app.more_menu.settings.account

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
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import app.radar.compose.bodyTextStyle as bodyStyle
import app.radar.compose.ThemeColors.colorMist
import app.radar.compose.ThemeColors.colorOcean

/**
 * Opting in is required because BasicAlertDialog is experimental Material3 API. A null password
 * never equals the typed String, so in that case confirmation always fails.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun PasswordConfirmationDialog(
    password: String?,
    onDismissDialog: () -> Unit,
    onOldPasswordConfirmed: () -> Unit
) {
    // Both values survive recomposition only, so they reset to empty and false each time the
    // dialog leaves composition and is shown again.
    var enteredPassword by remember { mutableStateOf("") }
    var error by remember { mutableStateOf(false) }
    // Turning off usePlatformDefaultWidth lets the wrapped content plus 32dp padding set the size.
    // Setting decorFitsSystemWindows to false lets imePadding move the dialog above the keyboard.
    BasicAlertDialog(
        onDismissRequest = { onDismissDialog() },
        modifier = Modifier
            .wrapContentHeight()
            .wrapContentWidth()
            .padding(32.dp)
            .imePadding(),
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        Column(
            modifier = Modifier.background(colorOcean, RoundedCornerShape(16.dp))
        ) {
            Text(
                text = stringResource(R.string.congrats_password_set_info),
                modifier = Modifier.padding(16.dp),
                color = colorMist,
                style = bodyStyle
            )
            // showError follows the mismatch flag, so the field shows an error only after a failed
            // confirm.
            DsInputField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                hintRes = R.string.title_enter_password,
                showError = error,
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                onValueChanged = { newValue ->
                    enteredPassword = newValue
                    // clear the mismatch error once the field is emptied
                    if (enteredPassword.isEmpty()) {
                        // Editing without emptying the field leaves the error visible until the
                        // next confirm.
                        error = false
                    }
                }
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel uses the same callback as a dismiss request, so the caller cannot tell
                // them apart.
                DsTertiaryButton(
                    onClick = { onDismissDialog() },
                    title = stringResource(R.string.text_button_cancel)
                )
                // The button is disabled while the field is empty, and the error flag is
                // recomputed on each press, so a correct retry clears it. For example, password
                // "abc" with input "abd" sets error to true and calls nothing.
                DsTertiaryButton(
                    onClick = {
                        error = password != enteredPassword
                        if (password == enteredPassword) {
                            onOldPasswordConfirmed()
                        }
                    },
                    title = stringResource(R.string.password_change_success_button),
                    enabled = enteredPassword.length > 0
                )
            }
        }
    }
}
